// Stand-in for the consent library, which no registry here serves: there is no consent or ad service.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Builds ad requests that respect the user's consent; with no consent service, a plain request. */
public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
