/*
 * Subclass of ActivityFullScreen that only adds a MODE_DEFAULT constant of zero.
 */
package com.velnelin.analogclockwidgetplus_7;

public class ActivityFullScreenLauncher  extends ActivityFullScreen  {
    public static final int MODE_DEFAULT   = 0;
}
