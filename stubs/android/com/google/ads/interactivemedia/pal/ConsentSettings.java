// Stand-in for com.google.ads.interactivemedia.pal.ConsentSettings (IMA PAL SDK, not served): only the
// members the app calls.
package com.google.ads.interactivemedia.pal;

public class ConsentSettings {
  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    public Builder allowStorage(boolean allow) {
      return this;
    }

    public ConsentSettings build() {
      return new ConsentSettings();
    }
  }
}
