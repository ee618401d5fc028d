// Stand-in for com.onetrust.otpublishers.headless.Public.OTCallback (OneTrust consent SDK, not served).
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {
  void onSuccess(OTResponse response);

  void onFailure(OTResponse response);
}
