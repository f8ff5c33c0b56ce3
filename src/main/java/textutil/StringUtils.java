/*
 * Small helpers for text and context: indexed preference keys, the subtitle for a missing overlay
 * permission, the app's package name, and sending a broadcast.
 */
package textutil;

import android.content.Context;
import android.content.Intent;

import com.velnelin.analogclockwidgetplus_7.R;

public abstract class StringUtils {

    /**
     * For example "slot_" and 2 give "slot_2".
     */
    public static String indexedKey(String prefix, int index) {
        // Plain concatenation with no separator, so "slot_" and -1 give "slot_-1".
        return prefix + index;
    }

    /**
     * Says that the overlay permission is missing.
     */
    public static String tileSubtitle(Context context) {
        return context.getString(R.string.no_overlay_permission);
    }

    public static String packageName(Context context) {
        return context.getPackageName();
    }

    public static void sendUpdate(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
