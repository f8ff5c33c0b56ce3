/*
 * Check box listener shared by two screens, with kind choosing the screen and owner cast to that
 * screen's class, so kind 0 needs a SetFont and kind 2 a SetTopmost. The font case follows the
 * usual updateBackground, change, animateClockFade order and also refreshes the font previews; the
 * topmost case stores topmost_on and lets ServiceTopmost act on it.
 */
package app.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.velnelin.analogclockwidgetplus_7.R;
import com.velnelin.analogclockwidgetplus_7.ServiceTopmost;
import com.velnelin.analogclockwidgetplus_7.SetFont;
import com.velnelin.analogclockwidgetplus_7.SetTopmost;

/**
 * {@code kind} 0 is SetFont's bold box; 2 is SetTopmost's switch, which starts and stops the
 * floating clock.
 */
public final class FontBoldListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity owner;
    public final int kind;

    public FontBoldListener(Activity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                SetFont s = (SetFont) owner;
                s.updateBackground();
                s.clock.settings.fontBold = isChecked;
                s.updateFontPreviews();
                s.animateClockFade();
                break;
            }
            case 2: {
                SetTopmost s = (SetTopmost) owner;
                // Without the permission the service turns topmost_on off again; the user grants
                // it on the system screen and switches on once more.
                if (isChecked && !Settings.canDrawOverlays(s))
                    s.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + s.getPackageName())), 0);
                // The flag is stored whether or not the permission screen was opened, and it is
                // written before startOrStopService is called.
                WidgetUtils.getPrefs(s).edit().putBoolean("topmost_on", isChecked).apply();
                ServiceTopmost.startOrStopService(s);
                // The size bar and its label work only while the floating clock is on.
                s.sizeSeekBar.setEnabled(isChecked);
                s.findViewById(R.id.tv_size).setEnabled(isChecked);
                break;
            }
        }
    }
}
