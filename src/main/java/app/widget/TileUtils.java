/*
 * Static helpers that take the first locale of a LocaleList and set a Quick Settings tile to
 * inactive, active or unavailable.
 */
package app.widget;

import android.os.LocaleList;
import android.service.quicksettings.Tile;

import java.util.Locale;

public abstract class TileUtils {

    public static Locale firstLocale(LocaleList locales) {
        return locales.get(0);
    }

    /**
     * setState changes only this Tile object; the system shows it after Tile.updateTile() is
     * called.
     */
    public static void setTileInactive(Tile tile) {
        tile.setState(Tile.STATE_INACTIVE);
    }

    public static void setTileActive(Tile tile) {
        tile.setState(Tile.STATE_ACTIVE);
    }

    public static void setTileUnavailable(Tile tile) {
        tile.setState(Tile.STATE_UNAVAILABLE);
    }
}
