// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served): only the
// members the app overrides. The stand-in views never load an ad, so no callback is made.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {}

  public void onAdFailedToLoad(LoadAdError error) {}
}
