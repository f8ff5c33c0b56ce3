/*
 * Main screen that shows the clock preview, an options menu and an OK button. Each resume reloads
 * the saved settings, then overrides position and size so the preview is centred at size 97. Menu
 * items start the live-wallpaper picker, a widget pin request or help screen, the full-screen
 * clock, a share sheet or the store page. Most intents are checked with resolveActivity first, so
 * a missing handler does nothing or shows a toast instead of crashing.
 */
package style_7.analogclockwidgetplus_7pro;

import android.app.ActionBar;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import clock.base.ClockActivity;

import com.velnelin.analogclockwidgetplus_7.R;

public class Main extends ClockActivity {

    @SuppressWarnings("all")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before ClockActivity.onCreate runs, the same order every clock screen
        // here uses.
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        viewClock.settings
                .load(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        // These overrides change only the in-memory settings and are never written back, so the
        // alignment stored by SetAlignSize is kept.
        viewClock.settings.dy = 0;
        viewClock.settings.dx = 0;
        viewClock.settings.size = 97;
        refreshClock();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @SuppressWarnings("all")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides "set widget" when ApplicationMy found no app-widget support at startup.
        menu.findItem(R.id.set_widget).setVisible(ApplicationMy.widgetsSupported);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Toast toast;
        Intent i;

        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // Tries the direct change intent with this app's wallpaper service preselected
                // first. If nothing handles it, it falls back to the generic live-wallpaper
                // chooser, and if that is also missing it shows a short toast (duration 0 is
                // Toast.LENGTH_SHORT).
                if (ApplicationMy.liveWallpaperSupported) {
                    i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    if (i.resolveActivity(getPackageManager()) != null)
                        i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, WallpaperServiceMy.class));
                    else {
                        i = new Intent();
                        i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        if (i.resolveActivity(getPackageManager()) == null) {
                            toast = Toast.makeText(this, "Upps! Set as live wallpaper manually.", 0);
                            toast.show();
                            return true;
                        }
                    }
                } else {
                    toast = Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG);
                    toast.show();
                    return true;
                }
                break;
            case R.id.set_widget:
                // With pinning supported, the launcher is asked to pin the widget and no activity
                // is started. Otherwise the help screen explains how to add the widget by hand.
                if (ApplicationMy.pinWidgetSupported) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        AppWidgetManager.getInstance(this)
                                .requestPinAppWidget(
                                        new ComponentName("com.velnelin.analogclockwidgetplus_7", Widget.class.getName()),
                                        null,
                                        null);

                    }
                    return true;
                } else {
                    i = new Intent(this, WidgetHelp.class);
                }
                break;
            case R.id.full_screen:
                i = new Intent(this, AppFullScreen.class);
                break;
            case R.id.share:
                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", https://play.google.com/store/apps/details?id=" + getPackageName());
                // If no app can receive the share, the tap is silently ignored.
                if (i.resolveActivity(getPackageManager()) == null) return true;
                break;
            case R.id.rate_us:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                if (i.resolveActivity(getPackageManager()) == null) return true;
                break;
            // Unknown items are consumed without starting anything.
            default:
                return true;
        }
        // Only cases that break out of the switch reach here, and each of them has assigned i.
        startActivity(i);
        return true;
    }


    /**
     * Only the view with id ok opens the preferences; clicks from any other view are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            Intent i = new Intent(this, PreferenceActivityMy.class);
            startActivity(i);
        }
    }

}
