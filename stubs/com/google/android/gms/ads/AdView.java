// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view. With no ad server nothing is ever loaded into it, so it stays empty. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /** The unit and size would go with a request to the ad server; there is none to send them to. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad server answers, so the request is dropped. */
    public void loadAd(AdRequest adRequest) {
    }
}
