/*
 * Quick Settings tile for the topmost clock. refreshTile sets the tile to unavailable, active or
 * inactive from the overlay permission and the stored topmost_on value. It runs when the tile
 * starts listening and after each click. A click works only with that permission: it flips
 * topmost_on in preferences, starts or stops ServiceTopmost, and broadcasts "UPDATE" inside this
 * package so SetTopmost refreshes. onTileAdded sets the label and an active state until the next
 * refresh.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import textutil.StringUtils;

import compat.ForegroundCompat;

import app.widget.ClockSettings;
import app.widget.TileUtils;
import app.widget.WidgetUtils;

public class TileServiceMy extends TileService {

    public final void refreshTile() {

        Tile tile;

        tile = getQsTile();

        if (tile != null) {

            // Before API 23 overlay drawing needs no runtime grant, so it counts as permitted.
            boolean noOverlayPermission = !(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this));

            // Прав нет.
            if (noOverlayPermission) {

                // Without the overlay permission the tile is unavailable, whatever topmostOn holds.
                TileUtils.setTileUnavailable(tile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    tile.setSubtitle(StringUtils.tileSubtitle(this));

            }

            // Права есть.
            else {

                ClockSettings cs;
                cs = new ClockSettings();
                // Settings are read fresh from preferences, so a change made in SetTopmost shows
                // here too.
                cs.loadPreferences(this, false);

                if (cs.topmostOn) {

                    TileUtils.setTileActive(tile);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ForegroundCompat.markTile(tile);

                }

                // Выключен.
                else {

                    TileUtils.setTileInactive(tile);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ForegroundCompat.markTile(tile);

                }

            }

            // Changes to the Tile object reach the system only through updateTile.
            tile.updateTile();

        }

    }

    @Override
    public final void onClick() {

        // Without the permission a click changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {

            ClockSettings cs;
            cs = new ClockSettings();
            cs.loadPreferences(this, false);

            boolean on = !cs.topmostOn;

            // Сохранение нового состояния.
            WidgetUtils.getPrefs(this).edit().putBoolean("topmost_on", on).apply();

            // Запуск и остановка сервиса.
            ServiceTopmost.startOrStopService(this);

            // Обновление активити выбора.
            Intent updateTopmost = new Intent("UPDATE");
            // setPackage limits delivery to this app's own receivers.
            updateTopmost.setPackage(StringUtils.packageName(this));
            StringUtils.sendUpdate(this, updateTopmost);

            // Обновление самого тайла.
            refreshTile();

        }


    }

    @Override
    public final void onStartListening() {
        refreshTile();
    }

    @Override
    public final void onTileAdded() {

        super.onTileAdded();

        Tile tile;

        tile = getQsTile();

        if (tile != null) {

            tile.setLabel(getString(R.string.topmost_clock));
            // Marked active on add, whatever the setting; the refresh in onStartListening then
            // sets the real state.
            tile.setState(Tile.STATE_ACTIVE);
            tile.updateTile();

        }

    }

}
