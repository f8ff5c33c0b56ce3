/*
 * Copies the text of SetShow's logo field into logoText after every edit and fades the preview, in
 * the usual updateBackground, change, animateClockFade order.
 */
package app.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.velnelin.analogclockwidgetplus_7.SetShow;

/**
 * SetShow's logo text field.
 */
public final class LogoTextWatcher implements TextWatcher {
    public final SetShow owner;

    public LogoTextWatcher(SetShow owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        owner.updateBackground();
        // This runs on each keystroke; an emptied field stores an empty string.
        owner.clock.settings.logoText = s.toString();
        owner.animateClockFade();
    }
}
