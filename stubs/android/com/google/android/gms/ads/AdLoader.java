// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK, not served): only the
// members the app calls. No ad is ever loaded, so the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
  public void loadAd(AdRequest request) {}

  public static class Builder {
    public Builder(Context context, String adUnitId) {}

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      return this;
    }

    public AdLoader build() {
      return new AdLoader();
    }
  }
}
