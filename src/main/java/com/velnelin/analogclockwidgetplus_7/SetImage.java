/*
 * Screen for picking, clearing and saving a background image for the clock. onCreate loads the
 * bitmap for the saved imagePath into previewBitmap, shows it through refreshPreview, and
 * registers the photo-picker launcher, whose result goes to a ResultCallback built with this
 * activity. onClick handles three buttons. Reset clears the path and frees the bitmap. Select
 * opens the picker for images only. Ok shows a dialog that cannot be cancelled and starts a
 * ClockRunnable on a new thread.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.widget.ClockBaseActivity;
import app.widget.WidgetUtils;

import tasks.ClockRunnable;
import callbacks.ResultCallback;
import ads.AdHelper;

public class SetImage extends ClockBaseActivity {

    /**
     * Assigned in onCreate; launch in onClick depends on that registration having happened.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> launcher;
    /**
     * Null means no image, and the preview then shows only the background colour.
     */
    public Bitmap previewBitmap = null;

    @Override
    public final int getLayoutResId() {
        return R.layout.set_image;
    }

    /**
     * Rebinds iv_back to the current previewBitmap and the clock's background colour. With a null
     * bitmap, setImageBitmap leaves only the colour visible.
     */
    public final void refreshPreview() {
        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setImageBitmap(previewBitmap);
        imageView.setBackgroundColor(clock.settings.backColor);
        imageView.invalidate();
    }

    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.reset) {

            clock.settings.imagePath = "";

            if (previewBitmap != null) {
                // After recycle the bitmap must never be drawn again. refreshPreview below rebinds
                // the ImageView to null, so the recycled bitmap is not left on screen.
                previewBitmap.recycle();
                previewBitmap = null;
            }

            refreshPreview();


        } else if (id == R.id.ok) {

                // Saving runs only when imagePath is non-null; the dialog cannot be cancelled, so
                // the user stays on this screen while the worker thread runs.
                if (clock.settings.imagePath != null) {

                    // Показ диалога ожидания.
                    ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage(getString(R.string.saving));
                    dialog.setCancelable(false);
                    dialog.show();

                    AdHelper.loadAd(this);


                    // The activity and the dialog go to the runnable, so the save work runs off
                    // the main thread while the dialog stays on screen.
                    new Thread(new ClockRunnable(this, 11, dialog)).start();

                }
            }

        else if (id == R.id.select) {

            // Запуск выбора изображения через зарегистрированный обработчик.
            launcher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        previewBitmap = WidgetUtils.loadBitmap(this, clock.settings.imagePath);
        refreshPreview();

        // registerForActivityResult has to be called while the activity is being created, before
        // it is started, so this cannot move into onClick.
        launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ResultCallback(6, this));

    }

}
