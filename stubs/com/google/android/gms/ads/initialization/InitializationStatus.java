// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads.initialization;

/** The state of the ad service after initialization. */
public interface InitializationStatus {
}
