// Stand-in for Google Mobile Ads (not served here): a plain stand-in that never has an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner that stays empty and takes no room.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Loads nothing: no ad is ever served.
     */
    public void loadAd(AdRequest request) {
    }
}
