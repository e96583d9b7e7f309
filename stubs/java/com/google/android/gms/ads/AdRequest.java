// Stand-in for the Google Mobile Ads SDK, written for this app, with only the members the app
// calls. An empty request.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
