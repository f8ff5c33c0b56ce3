/*
 * Shows icons on overflow menu items by calling a hidden platform method through reflection, and
 * swallows any reflective failure.
 */
package menu;

import android.view.Menu;

import java.lang.reflect.Method;

public abstract class MenuIconHelper {

    /**
     * The platform menu hides the icons of overflow items; its hidden setOptionalIconsVisible
     * shows them. A menu without that method is left as it is.
     */
    public static void forceIcons(Menu menu) {
        try {
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            // Lifts the access check in case the method is not public; without it invoke would
            // throw, and the catch would silently skip the change.
            method.setAccessible(true);
            method.invoke(menu, true);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
