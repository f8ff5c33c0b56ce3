/*
 * Check box listener of SetNightMode: kind picks the setting, which is written into the preview
 * clock's ClockSettings. Only night mode fades the preview; random position is just stored, the
 * brightness box enables its bar and reapplies brightness, and the admin box starts or undoes the
 * device admin, whose result comes back through BroadcastReceiverDeviceAdmin's ADMIN_UPDATE
 * broadcast.
 */
package app.widget;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.velnelin.analogclockwidgetplus_7.BroadcastReceiverDeviceAdmin;
import com.velnelin.analogclockwidgetplus_7.R;
import com.velnelin.analogclockwidgetplus_7.SetNightMode;

/**
 * SetNightMode's check boxes; {@code kind} 0 night mode, 1 random position, 2 brightness
 * override, 3 the screen lock admin.
 */
public final class NightModeListener implements CompoundButton.OnCheckedChangeListener {
    public final SetNightMode owner;
    public final int kind;

    public NightModeListener(SetNightMode owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClockSettings settings = owner.clock.settings;
        switch (kind) {
            case 0:
                owner.updateBackground();
                settings.nightMode = isChecked;
                // refreshNightMode runs after the flag changes and before the fade starts.
                owner.refreshNightMode();
                owner.animateClockFade();
                // The background image is hidden while night mode is on.
                owner.findViewById(R.id.iv_back).setAlpha(isChecked ? 0f : 1f);
                break;
            case 1:
                // The value is only stored; the preview is not redrawn for it.
                settings.randomPosition = isChecked;
                break;
            case 2:
                settings.brightnessAod = isChecked;
                // The brightness bar is usable only while the override is on.
                owner.findViewById(R.id.brightness_aod).setEnabled(isChecked);
                owner.applyBrightness();
                break;
            case 3: {
                // The box the user taps only asks; refreshAdminState shows the real state and
                // enables the box again.
                buttonView.setEnabled(false);
                ComponentName admin = new ComponentName(owner, BroadcastReceiverDeviceAdmin.class);
                // An active admin is removed at once; otherwise the system's add-admin screen asks
                // the user, with request code 0.
                if (SetNightMode.isAdminActive(owner)) {
                    ((DevicePolicyManager) owner.getSystemService(Context.DEVICE_POLICY_SERVICE))
                            .removeActiveAdmin(admin);
                } else {
                    owner.startActivityForResult(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                            .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin), 0);
                }
                break;
            }
        }
    }
}
