// Stand-in for the Google Mobile Ads SDK, written for this app, with only the members the app
// calls. It never loads anything and never reaches the network; it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Loads nothing: the view stays empty. */
    public void loadAd(AdRequest adRequest) {
        removeAllViews();
    }
}
