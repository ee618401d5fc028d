// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, not served): only the
// members the app calls. The SDK is never started, so no ads are served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
  public static void initialize(Context context) {}

  public static void setRequestConfiguration(RequestConfiguration configuration) {}
}
