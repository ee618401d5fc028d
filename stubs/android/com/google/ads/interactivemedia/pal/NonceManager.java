// Stand-in for com.google.ads.interactivemedia.pal.NonceManager (IMA PAL SDK, not served): only the
// members the app calls. No manager is ever handed out, since NonceLoader always fails.
package com.google.ads.interactivemedia.pal;

public class NonceManager {
  public String getNonce() {
    return null;
  }
}
