/*
 * Listener of the clock fade: only the end of the animation acts, and the start and repeat
 * callbacks do nothing.
 */
package app.widget;

import android.view.animation.Animation;

/**
 * Ends the fade of ClockBaseActivity.animateClockFade: the frozen snapshot stops covering the
 * clock and its bitmap is freed.
 */
public final class FadeAnimationListener implements Animation.AnimationListener {
    public final ClockBaseActivity activity;

    public FadeAnimationListener(ClockBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.animImage.setBackgroundDrawable(null);
        // The null check covers an end with no snapshot left, and setting the field to null stops
        // a second recycle.
        if (activity.snapshot != null) {
            activity.snapshot.recycle();
            activity.snapshot = null;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
