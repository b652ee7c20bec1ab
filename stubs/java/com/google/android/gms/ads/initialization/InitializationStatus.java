// Stand-in for Google Mobile Ads' InitializationStatus: the ads SDK is not served by any registry
// here and an ad service is not rebuilt. The callers read nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
