// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad. With no ad server it is never loaded, so it is never shown. */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad server answers, so the ad stays unloaded. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Shows nothing: an unloaded ad cannot be shown. */
    public void show() {
    }
}
