// The host's part, not the app's: under Robolectric, what Android does when it starts the app's process.
// Each start is a fresh process (the start-up library's and the process lifecycle's singletons are new), and
// the manifest's content providers are created just before Application.onCreate, which Robolectric leaves
// undone: so androidx.startup's InitializationProvider starts ProcessLifecycleOwner. Like Android, it holds the
// sticky connectivity broadcast that a receiver registered for it gets at once. Installed for the tests
// and the start command by src/test/resources/robolectric.properties.
package stubs.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

@Implements(Application.class)
public class HostApplicationShadow extends ShadowApplication {
  @RealObject private Application application;

  /** Application.onCreate runs at the start of the app's own onCreate (its super call). */
  @Implementation
  protected void onCreate() throws Exception {
    ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
    set(AppInitializer.class, null, "sInstance", null);
    set(ProcessLifecycleOwner.class, process, "registry", new LifecycleRegistry(process));
    set(ProcessLifecycleOwner.class, process, "startedCounter", 0);
    set(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
    set(ProcessLifecycleOwner.class, process, "pauseSent", true);
    set(ProcessLifecycleOwner.class, process, "stopSent", true);
    ProviderInfo[] providers = application.getPackageManager()
        .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
    for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
      ContentProvider provider = (ContentProvider) application.getClassLoader().loadClass(info.name).getDeclaredConstructor().newInstance();
      provider.attachInfo(application, info);
      ShadowContentResolver.registerProviderInternal(info.authority, provider);
    }
    application.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(owner, value);
  }
}
