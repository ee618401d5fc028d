// Stand-in for com.google.ads.interactivemedia.pal.NonceRequest (IMA PAL SDK, not served): only the
// builder calls the app makes; the values are not kept.
package com.google.ads.interactivemedia.pal;

import java.util.Set;

public class NonceRequest {
  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    public Builder descriptionURL(String url) { return this; }
    public Builder iconsSupported(boolean supported) { return this; }
    public Builder omidPartnerVersion(String version) { return this; }
    public Builder omidPartnerName(String name) { return this; }
    public Builder playerType(String type) { return this; }
    public Builder playerVersion(String version) { return this; }
    public Builder ppid(String ppid) { return this; }
    public Builder sessionId(String sessionId) { return this; }
    public Builder supportedApiFrameworks(Set<Integer> frameworks) { return this; }
    public Builder videoPlayerHeight(Integer height) { return this; }
    public Builder videoPlayerWidth(Integer width) { return this; }
    public Builder willAdAutoPlay(boolean autoPlay) { return this; }
    public Builder willAdPlayMuted(boolean muted) { return this; }
    public NonceRequest build() { return new NonceRequest(); }
  }
}
