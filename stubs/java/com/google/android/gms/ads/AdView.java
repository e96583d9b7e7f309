// Stand-in for the Google Mobile Ads SDK, written for this app, with only the members the app
// calls. An empty banner view.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
