// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad. With no ad server it is never loaded, so it is never shown. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** The unit would go with a request to the ad server; there is none to send it to. */
    public void setAdUnitId(String adUnitId) {
    }

    /** No ad server answers, so the ad stays unloaded. */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false, unlike the real SDK after loading.
     */
    public boolean isLoaded() {
        return false;
    }

    /** An ad that is never shown is never closed, so the listener is never told anything. */
    public void setAdListener(AdListener adListener) {
    }

    /** Shows nothing: an unloaded ad cannot be shown. */
    public void show() {
    }
}
