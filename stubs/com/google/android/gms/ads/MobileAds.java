// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** The ad service's entry point. With no ad service, initialization never completes. */
public class MobileAds {

    /**
     * Unlike the SDK, the listener is never called.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
