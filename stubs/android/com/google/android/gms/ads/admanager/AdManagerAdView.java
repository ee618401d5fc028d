// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView (Google Mobile Ads SDK, not
// served): only the members the app calls. An empty view that never loads an ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {
  public AdManagerAdView(Context context) {
    super(context);
  }

  public void setAdSizes(AdSize... sizes) {}

  public void setAdUnitId(String adUnitId) {}

  public void setAdListener(AdListener listener) {}

  public void loadAd(AdRequest request) {}
}
