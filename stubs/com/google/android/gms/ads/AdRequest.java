// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads;

/** A request for an ad; with no ad server it carries nothing. */
public class AdRequest {
}
