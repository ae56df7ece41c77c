// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

/** Told of an ad's events; the app overrides what it needs. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
