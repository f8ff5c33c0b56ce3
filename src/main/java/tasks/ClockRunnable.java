/*
 * Saves the chosen background in two steps. Kind 11 runs off the UI thread: it deletes the stored
 * file when imagePath is empty, or otherwise re-encodes the loaded bitmap into it as PNG, and then
 * posts kind 12. Kind 12 runs on the UI thread: it closes the progress dialog, stamps a preference
 * so that listeners reload, and finishes the activity.
 */
package tasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import app.widget.WidgetUtils;

import com.velnelin.analogclockwidgetplus_7.SetImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SetImage's save; {@code kind} 11 runs on the worker thread and writes or deletes the background
 * file, 12 then finishes on the UI thread.
 */
public final class ClockRunnable implements Runnable {
    public final SetImage activity;
    public final int kind;
    public final ProgressDialog dialog;

    public ClockRunnable(SetImage activity, int kind, ProgressDialog dialog) {
        this.activity = activity;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11: {
                File backFile = WidgetUtils.getBackgroundFile(activity);
                if (activity.clock.settings.imagePath.isEmpty()) {
                    // Reset.
                    backFile.delete();
                } else {
                    // Stored at the size loadBitmap gives, at most twice the screen.
                    Bitmap bitmap = WidgetUtils.loadBitmap(activity, activity.clock.settings.imagePath);
                    if (bitmap != null) {
                        // try-with-resources closes the stream even if compress fails. An
                        // IOException is only printed, and the flow still goes on to kind 12, so
                        // the screen closes anyway.
                        try (FileOutputStream out = new FileOutputStream(backFile)) {
                            // PNG is lossless, so the quality value of 100 has no effect here.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Frees the pixel memory as soon as the file is written; the bitmap is not
                        // used after this.
                        bitmap.recycle();
                    }
                }
                // dismiss and finish must run on the UI thread, so a new instance with the same
                // activity and dialog is queued there.
                activity.runOnUiThread(new ClockRunnable(activity, 12, dialog));
                break;
            }
            case 12:
                dialog.dismiss();
                // Main reloads its background on this key.
                WidgetUtils.getPrefs(activity).edit()
                        .putLong("image_update", System.currentTimeMillis()).apply();
                activity.finish();
                break;
        }
    }
}
