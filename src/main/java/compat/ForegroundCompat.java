/*
 * Wraps platform calls that need newer API levels: it puts a service in the foreground with the
 * special-use type and notification id 5, and it removes a quick settings tile's subtitle by
 * setting it to null.
 */
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.service.quicksettings.Tile;

public abstract class ForegroundCompat {

    /**
     * Needs API 34: the type must match the service's foregroundServiceType in the manifest.
     */
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(5, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    /**
     * Needs API 29. Clears the subtitle that StringUtils.tileSubtitle set while the overlay
     * permission was missing.
     */
    public static void markTile(Tile tile) {
        tile.setSubtitle(null);
    }
}
