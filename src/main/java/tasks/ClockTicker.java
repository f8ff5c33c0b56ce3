/*
 * Redraw and speech tasks run through a Handler. Kinds 11 and 15 redraw and then post the same
 * instance again one second later, forming a chain that lasts until someone removes that callback.
 * Kind 16 runs only once. The owner is cast to the type that the kind implies.
 */
package tasks;

import app.widget.ClockBaseActivity;

import com.velnelin.analogclockwidgetplus_7.ServiceTopmost;

import tts.TtsHelper;

/**
 * Timed task; {@code kind} selects the job and the owner it works on: 11 redraws a
 * ClockBaseActivity's clock every second, 15 redraws the floating clock of a ServiceTopmost every
 * second, 16 speaks the time that was asked for before the speech engine was ready.
 */
public final class ClockTicker implements Runnable {
    public final int kind;
    public final Object owner;

    public ClockTicker(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11: {
                ClockBaseActivity activity = (ClockBaseActivity) owner;
                activity.clock.invalidate();
                // Removed in onStop, so the chain runs only while the screen is started.
                activity.handler.postDelayed(this, 1000);
                break;
            }
            case 15: {
                ServiceTopmost s = (ServiceTopmost) owner;
                s.clockView.invalidate();
                // Reposts this same instance; ClockReceiver removes s.ticker on screen off, which
                // ends the chain when this instance is that ticker.
                s.mainHandler.postDelayed(this, 1000);
                break;
            }
            case 16:
                // If the engine is still not initialized, speakTime only sets speakPending again.
                TtsHelper.speakTime();
                break;
        }
    }
}
