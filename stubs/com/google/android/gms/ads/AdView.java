// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view. With no ad server nothing is ever loaded into it, so it stays empty. */
public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No ad server answers, so the request is dropped. */
    public void loadAd(AdRequest adRequest) {
    }
}
