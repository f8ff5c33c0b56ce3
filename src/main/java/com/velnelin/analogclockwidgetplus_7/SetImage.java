package com.velnelin.analogclockwidgetplus_7;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import c.d_2;
import c.i_2;
import c.j_2;
import c.m_2;

import d.a_2;
import d.c_2;
import d.e_2;

import app.widget.ClockBaseActivity;
import app.widget.WidgetUtils;

import tasks.ClockRunnable;
import callbacks.ResultCallback;
import ads.AdHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Screen that picks a background image, shows a preview of it and saves it on a worker thread.
 */
public class SetImage extends ClockBaseActivity {

    public d_2 launcher;
    public Bitmap previewBitmap = null;

    @Override
    public final int getLayoutResId() {
        return R.layout.set_image;
    }

    public final void refreshPreview() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        imageView.setImageBitmap(previewBitmap);
        imageView.setBackgroundColor(clock.settings.backColor);
        imageView.invalidate();
    }

    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.reset) {

            // Reset only clears the image path in memory; the stored preference stays until OK is
            // pressed.
            clock.settings.extraText = "";

            if (previewBitmap != null) {
                previewBitmap.recycle();
                // The field is nulled after recycle so refreshPreview never hands a recycled
                // bitmap to the ImageView.
                previewBitmap = null;
            }

            refreshPreview();


        } else if (id == R.id.ok) {

                // Saving runs only when extraText is non-null; the dialog cannot be cancelled, so
                // the user stays on this screen while the worker thread runs.
                if (clock.settings.extraText != null) {

                    // Показ диалога ожидания.
                    ProgressDialog dialog;
                    dialog = new ProgressDialog(this);
                    dialog.setMessage(getString(R.string.saving));
                    dialog.setCancelable(false);
                    dialog.show();

                    AdHelper.loadAd(this);


                    Thread thread;
                    Runnable runnable;
                    runnable = new ClockRunnable(this, 11,dialog);
                    thread = new Thread(runnable);
                    thread.start();

                }
            }

        else if (id == R.id.select) {

            c_2 input;
            input = c_2.a;

            m_2 request;
            request = new m_2();
            request.a = input;

            // Запуск выбора изображения через зарегистрированный обработчик.
            i_2 registered = (i_2) this.launcher;
            j_2 registry = registered.a;
            LinkedHashMap keyToRequestCode = registry.b;
            String key = registered.b;
            Object requestCode = keyToRequestCode.get(key);
            a_2 contract = registered.c;

            // A launcher whose key has no request code was never registered, so the launch is
            // refused with IllegalStateException.
            if (requestCode == null) {
                String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
                        + " and input " + request
                        + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
                throw new IllegalStateException(message);
            }

            int code = ((Number) requestCode).intValue();
            ArrayList launchedKeys = registry.d;
            // The key is recorded as launched before dispatch and removed again if dispatch
            // throws, so a failed launch leaves no stale entry.
            launchedKeys.add(key);
            try {
                registry.b(code, contract, request);
            } catch (Exception e) {
                launchedKeys.remove(key);
                throw e;
            }

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        previewBitmap = WidgetUtils.loadBitmap(this, clock.settings.extraText);
        refreshPreview();

        d_2 registered;
        // Activity result launchers must be registered before the activity is started, so
        // registration belongs in onCreate.
        registered = registerForActivityResult(new e_2(), new ResultCallback(6, this));
        this.launcher = registered;

    }

}
