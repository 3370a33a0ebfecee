/* Stand-in for Google Mobile Ads' initialization status (see MobileAds). */
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, unlike the Google Mobile Ads interface, which has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
