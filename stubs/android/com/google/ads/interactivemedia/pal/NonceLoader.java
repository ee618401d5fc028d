// Stand-in for com.google.ads.interactivemedia.pal.NonceLoader (IMA PAL SDK, not served): only the
// members the app calls. Loading always fails with "PAL unavailable", so no nonce is added.
package com.google.ads.interactivemedia.pal;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class NonceLoader {
  public NonceLoader(Context context, ConsentSettings consentSettings) {}

  public Task<NonceManager> loadNonceManager(NonceRequest request) {
    return Tasks.forException(new IllegalStateException("PAL unavailable"));
  }
}
