/*
 * Live wallpaper service that gives the system a new ClockEngine, built with this service, for
 * each engine request.
 */
package com.velnelin.analogclockwidgetplus_7;

import android.service.wallpaper.WallpaperService;

import app.widget.ClockEngine;

// Обычные обои.
public class WallpaperServiceMy extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        return new ClockEngine(this);
    }

}
