// Stand-in for androidx.media3:media3-exoplayer-ima (IMA ads), which no registry here serves.
// It loads no ads: start() reports nothing, so playback runs without ad breaks.
package androidx.media3.exoplayer.ima;

import android.content.Context;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {
  public static final class Builder {
    /**
     * The context is ignored, so a null one passes here. The media3 builder rejects a null
     * context.
     */
    public Builder(Context context) {}

    public ImaAdsLoader build() {
      return new ImaAdsLoader();
    }
  }

  @Override public void setPlayer(Player player) {}
  @Override public void release() {}
  @Override public void setSupportedContentTypes(int... contentTypes) {}
  @Override public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {}
  @Override public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {}
  @Override public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}
  @Override public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {}
}
