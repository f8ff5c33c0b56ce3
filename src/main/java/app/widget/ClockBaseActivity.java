/*
 * Abstract base for screens that show a ViewClock over a background image, with the layout chosen
 * by the subclass. A setting change is animated in three steps: updateBackground paints a snapshot
 * of the current clock onto the overlay image, the caller changes the settings, and
 * animateClockFade forces a face redraw and fades the overlay out. The settings' boolean, int,
 * float and String fields are written to the saved-state Bundle and read back on recreation by
 * reflection. A ticker runs only between onStart and onStop, and touches speak the time on a
 * double tap or close a fullscreen clock on a swipe.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.velnelin.analogclockwidgetplus_7.R;
import com.velnelin.analogclockwidgetplus_7.ViewClock;

import tasks.ClockTicker;
import tts.TtsHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class ClockBaseActivity extends ComponentActivity {

    /**
     * Owned by this activity: recycled before each new snapshot and drawn as the overlay's
     * background.
     */
    public Bitmap snapshot;
    public ViewClock clock;
    public ImageView animImage;
    public final Handler handler = new Handler();
    /**
     * Posted in onStart and removed in onStop, so it runs only while the activity is visible.
     */
    public final ClockTicker refreshTask = new ClockTicker(11, this);

    public final void updateBackground() {
        if (animImage != null) {
            if (snapshot != null) {
                // The previous snapshot is freed before a new one is allocated, so two full-size
                // copies are never held at once.
                snapshot.recycle();
                snapshot = null;
            }

            // Before layout the clock is 0 by 0 and Bitmap.createBitmap would throw, so no
            // snapshot is taken then.
            if (clock.getWidth() > 0 && clock.getHeight() > 0) {
                snapshot = Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(snapshot);
                // Drawing the view into the bitmap freezes its current look, and the overlay keeps
                // showing it while the settings change.
                clock.draw(canvas);
                Drawable drawable = new BitmapDrawable(getResources(), snapshot);
                animImage.setBackgroundDrawable(drawable);
            }
        }
    }

    public final void animateClockFade() {

        // -1 matches no real minute (0 to 59), so a comparison with the current minute, as
        // ClockRenderer makes, sees a change and rebuilds the face.
        clock.clockFace.lastMinute = -1;
        clock.invalidate();

        if (animImage != null) {
            // Linear fade of the snapshot overlay from fully opaque to fully transparent over 750
            // ms.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(750);
            animation.setAnimationListener(new FadeAnimationListener(this));
            animImage.startAnimation(animation);
        }
    }

    public final void loadBackground() {
        ImageView backImage = findViewById(R.id.iv_back);
        if (backImage != null) {
            backImage.setImageURI(Uri.parse(""));
            // The settings colour fills behind the image and is all that shows when back.png is
            // absent.
            backImage.setBackgroundColor(clock.settings.backColor);
            File backFile = WidgetUtils.getBackgroundFile(this);

            if (backFile.exists()) {
                backImage.setImageURI(Uri.fromFile(backFile));
                backImage.invalidate();
            }
        }
    }

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before findViewById can find the clock, and clock must be
        // assigned before loadBackground reads its settings.
        setContentView(getLayoutResId());
        clock = findViewById(R.id.clock);

        // Settings are restored only when this activity is not the root of its task and a saved
        // Bundle exists; otherwise the clock keeps the settings it was created with.
        if (!isTaskRoot()) {
            ClockSettings settings = clock.settings;
            if (bundle != null) {
                // Restore every instance field of the settings, keyed by field name
                try {
                    // Only non-static boolean, int, float and String fields are read; fields of
                    // other types keep their current values, and a key absent from the Bundle
                    // yields false, 0, 0.0 or null.
                    for (Field field : ClockSettings.class.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            String name = field.getName();
                            if (field.getType() == boolean.class) {
                                field.setBoolean(settings, bundle.getBoolean(name));
                            } else if (field.getType() == int.class) {
                                field.setInt(settings, bundle.getInt(name));
                            } else if (field.getType() == float.class) {
                                field.setFloat(settings, bundle.getFloat(name));
                            } else if (field.getType() == String.class) {
                                field.set(settings, bundle.getString(name));
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    // Reached on an IllegalAccessException, which ends the loop with any later
                    // fields left unrestored.
                    e.printStackTrace();
                }
            }
        }
        animImage = findViewById(R.id.anim);

        loadBackground();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the restore loop in onCreate, with the same field names as keys and the same
        // four types, so each value saved here is read back with the matching getter. Field.get
        // boxes the primitive and the casts unbox it.
        ClockSettings settings = clock.settings;
        // Store every instance field of the settings, keyed by field name
        try {
            for (Field field : ClockSettings.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String name = field.getName();
                    if (field.getType() == boolean.class) {
                        outState.putBoolean(name, (Boolean) field.get(settings));
                    } else if (field.getType() == int.class) {
                        outState.putInt(name, (Integer) field.get(settings));
                    } else if (field.getType() == float.class) {
                        outState.putFloat(name, (Float) field.get(settings));
                    } else if (field.getType() == String.class) {
                        outState.putString(name, (String) field.get(settings));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Forces a face rebuild on the first tick after the activity becomes visible again.
        clock.clockFace.lastMinute = -1;
        handler.post(refreshTask);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Drops any pending post of the ticker so it stops while the activity is not visible.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Checked on every event; it can be true only on ACTION_DOWN, and a press that completes a
        // double tap is not stored as a swipe start.
        if (WidgetUtils.isDoubleTap(this, event)) {
            if (clock.settings.ttsDoubleTap) {
                TtsHelper.speakTime();
            }
        } else if (clock.fullscreen) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    WidgetUtils.downX = event.getX();
                    WidgetUtils.downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX(), upY = event.getY();
                    float deltaX = upX - WidgetUtils.downX;
                    float deltaY = upY - WidgetUtils.downY;
                    int touchSlop = ViewConfiguration.get(this).getScaledDoubleTapSlop();
                    // A release more than the double-tap slop away from the press along either
                    // axis counts as a swipe: with a slop of 100 px, a 150 px drag closes the
                    // screen while a 60 px one does not.
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        finish();
                    }
                    break;
            }
        }

        // Every event is still passed to the default handling, whatever was done above.
        return super.onTouchEvent(event);
    }

}
