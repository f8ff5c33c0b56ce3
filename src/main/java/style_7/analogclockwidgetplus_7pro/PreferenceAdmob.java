/*
 * Preference whose view contains an AdView, which requests a new ad every time the preference view
 * is created. The layout assigned in XML must contain a view with id adView.
 */
package style_7.analogclockwidgetplus_7pro;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velnelin.analogclockwidgetplus_7.R;

/**
 * Requires the XML constructor, because the layout holding the AdView comes from XML attributes.
 */
public class PreferenceAdmob extends Preference {

    public PreferenceAdmob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        AdView adView = (AdView) view.findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());

        return view;
    }

}
