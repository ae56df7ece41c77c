// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner, in density-independent pixels. */
public class AdSize {

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** An anchored adaptive banner as wide as asked; its height would come from the ad service. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
