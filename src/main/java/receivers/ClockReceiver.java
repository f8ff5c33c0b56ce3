/*
 * Sends each broadcast to one owner, chosen by the integer kind given at construction. The owner
 * is cast to the type that kind implies, so a mismatched pair throws ClassCastException on the
 * first broadcast. Each branch works directly on the owner's public fields: the floating clock
 * service's handler, ticker, window manager and layout, a settings screen's switch, or the
 * wallpaper engine's clock face and renderer. A kind that is not listed does nothing.
 */
package receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.widget.GLEngine;

import com.velnelin.analogclockwidgetplus_7.ServiceTopmost;
import com.velnelin.analogclockwidgetplus_7.SetNightMode;
import com.velnelin.analogclockwidgetplus_7.SetTopmost;

import ads.AdHelper;

/**
 * Broadcast receiver; {@code kind} selects the owner and the job: 3 Main's pin-widget callback,
 * 4 the ServiceTopmost's screen, time and configuration events, 5 SetNightMode's "ADMIN_UPDATE",
 * 6 SetTopmost's "UPDATE" from the tile, 7 the GLEngine's time and zone changes.
 */
public final class ClockReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public ClockReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 3:
                // The widget was pinned.
                AdHelper.showAd((Activity) owner);
                break;
            case 4: {
                ServiceTopmost s = (ServiceTopmost) owner;
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Screen off ends the self-posting tick chain, so the floating clock stops
                    // redrawing while nobody can see it.
                    s.mainHandler.removeCallbacks(s.ticker);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // Removed first, so only one tick chain runs.
                    s.mainHandler.removeCallbacks(s.ticker);
                    s.mainHandler.post(s.ticker);
                } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                    // A rotation swaps the screen sides; the window must stay on screen.
                    //noinspection deprecation
                    s.screenHeight = s.windowManager.getDefaultDisplay().getHeight();
                    s.screenWidth = s.windowManager.getDefaultDisplay().getWidth();
                    // keepOnScreen must clamp layoutParams to the new size before updateViewLayout
                    // pushes them to the attached window.
                    s.keepOnScreen();
                    s.windowManager.updateViewLayout(s.clockView, s.layoutParams);
                } else {
                    // Every other action registered for this owner, such as time or zone changes,
                    // lands here. lastMinute is reset to -1 before the redraw so that no
                    // remembered minute carries over.
                    s.clockView.clockFace.lastMinute = -1;
                    s.clockView.invalidate();
                }
                break;
            }
            case 5:
                ((SetNightMode) owner).refreshAdminState();
                break;
            case 6: {
                SetTopmost s = (SetTopmost) owner;
                // Reads the stored flag, not the intent, so the switch mirrors the preference
                // whichever side changed it.
                s.topmostSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(s)
                        .getBoolean("topmost_on", false));
                break;
            }
            case 7: {
                GLEngine engine = (GLEngine) owner;
                // Same reset as for the floating clock; requestRender asks the GL view for a new
                // frame, since this view does not redraw from invalidate.
                engine.clockFace.lastMinute = -1;
                engine.glView.requestRender();
                break;
            }
        }
    }
}
