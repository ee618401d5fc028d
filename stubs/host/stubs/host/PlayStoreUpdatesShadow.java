// The host's part, not the app's: the Play Store's in-app update service. Robolectric has no Play Store,
// so the app-update library's requests fail; Play's own FakeAppUpdateManager answers in its place, one
// for each start of the app: no update, until a test's own call makes one available
// (updates(context).setUpdateAvailable(versionCode)).
// Installed for the tests and the start command by src/test/resources/robolectric.properties.
package stubs.host;

import android.content.Context;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
public class PlayStoreUpdatesShadow {
  private static Context app;
  private static FakeAppUpdateManager store;

  /** The Play Store as the app's process sees it. */
  public static FakeAppUpdateManager updates(Context context) {
    if (app != context.getApplicationContext()) {
      app = context.getApplicationContext();
      store = new FakeAppUpdateManager(app);
    }
    return store;
  }

  @Implementation
  protected static AppUpdateManager create(Context context) {
    return updates(context);
  }
}
