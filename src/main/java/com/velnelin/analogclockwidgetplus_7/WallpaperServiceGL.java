package com.velnelin.analogclockwidgetplus_7;

import android.service.wallpaper.WallpaperService;

import app.widget.GLEngine;

// Обычные обои, только с поддержкой Open GL.
public class WallpaperServiceGL extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        // Each wallpaper instance gets its own GLEngine.
        return new GLEngine(this);
    }

}
