// The host's part, not the app's: Google Play services' sign-in screen, the activity that answers
// com.google.android.gms.auth.GOOGLE_SIGN_IN (play-services-auth's SignInHubActivity starts it for the
// app), which this machine lacks. It signs in the device's Google account (AccountManager, type
// com.google) with the options of the request and answers as Play services does, with a SignInAccount;
// the id token it issues names the account (the backend stand-in's login/google takes that). With no
// Google account on the device it answers "cancelled". install() puts it and an account on the device.
package stubs.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import java.lang.reflect.Constructor;
import java.util.HashSet;
import org.robolectric.Shadows;

public class PlayServicesSignIn extends Activity {
  public static void install(Application app, String googleAccount) {
    ComponentName screen = new ComponentName("com.google.android.gms", PlayServicesSignIn.class.getName());
    Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
    IntentFilter filter = new IntentFilter("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    Shadows.shadowOf(AccountManager.get(app)).addAccount(new Account(googleAccount, "com.google"));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
    if (accounts.length == 0) {
      // 13 is Play services' "cancelled"; the hub reports it as SIGN_IN_CANCELLED.
      setResult(RESULT_CANCELED, new Intent().putExtra("errorCode", 13));
      finish();
      return;
    }
    GoogleSignInOptions options = ((SignInConfiguration) getIntent().getParcelableExtra("config")).zba();
    String email = accounts[0].name;
    String id = Long.toString(email.hashCode() & 0xffffffffL);
    GoogleSignInAccount account = GoogleSignInAccount.zaa(id, options.isIdTokenRequested() ? email : null,
        email, email.substring(0, email.indexOf('@')),
        null, null, null, System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>(options.getScopes()));
    try {
      // SignInAccount is made only by Play services: its constructor is not public.
      Constructor<SignInAccount> signIn = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
      signIn.setAccessible(true);
      setResult(RESULT_OK, new Intent().putExtra("signInAccount", signIn.newInstance(email, account, id)));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    finish();
  }
}
