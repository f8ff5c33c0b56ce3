/*
 * Reports both enabling and disabling of the device admin with the same ADMIN_UPDATE broadcast,
 * leaving the receiver to read the current state.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Device admin of the screen lock. SetNightMode follows its state through "ADMIN_UPDATE".
 */
public class BroadcastReceiverDeviceAdmin extends DeviceAdminReceiver {

    @Override
    public final void onEnabled(Context context, Intent intent) {
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent("ADMIN_UPDATE").setPackage(context.getPackageName()));
    }

    @Override
    public final void onDisabled(Context context, Intent intent) {
        context.sendBroadcast(new Intent("ADMIN_UPDATE").setPackage(context.getPackageName()));
    }
}
