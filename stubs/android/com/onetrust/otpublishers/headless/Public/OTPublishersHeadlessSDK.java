// Stand-in for com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK (OneTrust consent SDK,
// not served): only the members the app calls. The consent data can't be downloaded here, so startSDK
// reports a failure, no consent is known for any group (-1) and no consent screen is shown.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {
  public OTPublishersHeadlessSDK(Context context) {}

  public void startSDK(String storageLocation, String domainIdentifier, String languageCode, Object sdkParams,
      OTCallback callback) {
    callback.onFailure(new OTResponse("OTError", 1, "OneTrust is not available", ""));
  }

  public int getConsentStatusForGroupId(String groupId) {
    return -1;
  }

  public void setupUI(FragmentActivity activity, int uiType) {}
}
