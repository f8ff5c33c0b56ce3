/*
 * Registers a receiver with the exported flag so that broadcasts from other apps reach it; from
 * API 33 a receiver registered at runtime must state whether it is exported.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverCompat {

    /**
     * Needs API 33 for the flag. The pin-widget callback comes from the launcher, another app.
     */
    public static void registerExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
