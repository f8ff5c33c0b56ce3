/*
 * Live wallpaper service whose only job here is to hand the system a new ClockEngine each time it
 * asks for a wallpaper engine.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import common.clock.ClockRenderer;
import common.clock.ClockSettings;

import java.util.Calendar;

public class WallpaperServiceMy extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }
}
