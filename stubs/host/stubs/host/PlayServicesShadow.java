// The host's part, not the app's: a phone with Google Play services. Under Robolectric they answer
// "invalid" (no signed Play services package); this reports them present to the app's checks and to the
// libraries' own (Google sign-in asks with a minimum version).
// Installed for the tests and the start command by src/test/resources/robolectric.properties.
package stubs.host;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class PlayServicesShadow {
  @Implementation
  public int isGooglePlayServicesAvailable(Context context) {
    return ConnectionResult.SUCCESS;
  }

  @Implementation
  public int isGooglePlayServicesAvailable(Context context, int minimumVersion) {
    return ConnectionResult.SUCCESS;
  }
}
