// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner; with no ad service, none is ever drawn at any size. */
public class AdSize {

    private AdSize() {
    }

    /** An anchored adaptive banner; its width and height would only matter to the ad service. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
