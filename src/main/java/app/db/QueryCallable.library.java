// Library code that R8 merged into QueryCallable; the real library runs it. Not built.
import Q3.L_2;
import Q3.M_2;
import Q3.S_2;
import T4.F0_2;
import T4.G0_2;
import T4.V1_2;
import T4.a2_2;
import T4.x0_2;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebSettings;
import com.google.android.gms.internal.ads.zzbcc;
import com.google.android.gms.internal.ads.zzbcl;
    /**
     * The kind value picks one branch of the switch below, and that branch casts argument and the
     * stored source to the types it needs.
     */
    public QueryCallable(Object argument, Context context, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.source = context;
    }

            case 4:
                M3.g_2 provider = (M3.g_2) argument;
                result = provider.a((Context) sourceValue);
                break;
            case 5:
                Context context = (Context) argument;
                Context app = (Context) sourceValue;

                SharedPreferences preferences;
                // Only a user agent read through the local cache is persisted back.
                boolean internal = false;
                /**
                 * A non-null argument context is tried first; only when it is null does the read
                 * fall back to the app's own preferences. Both use the same file and key, and mode
                 * 0 makes the file private to the app.
                 */
                if (context != null) {
                    L_2.k("Attempting to read user agent from Google Play Services.");
                    preferences = context.getSharedPreferences("admob_user_agent", 0);
                } else {
                    L_2.k("Attempting to read user agent from local cache.");
                    preferences = app.getSharedPreferences("admob_user_agent", 0);
                    internal = true;
                }
                String userAgent = preferences.getString("user_agent", "");

                /**
                 * A missing key yields the default "", so both an absent and an empty entry lead
                 * to the WebSettings lookup. After it is persisted, later calls through the local
                 * path return the cached string without querying WebSettings.
                 */
                if (TextUtils.isEmpty(userAgent)) {
                    L_2.k("Reading user agent from WebSettings");
                    userAgent = WebSettings.getDefaultUserAgent(app);
                    if (internal) {
                        preferences.edit().putString("user_agent", userAgent).apply();
                        L_2.k("Persisting user agent.");
                    }
                }

                result = userAgent;
                break;
            case 6:
                M_2 tmp = S_2.l;
                Context context1 = (Context) sourceValue;
                WebSettings settings = (WebSettings) argument;

                /**
                 * The WebView database is placed in the app's own database directory under a fixed
                 * name before database storage is switched on.
                 */
                settings.setDatabasePath(context1.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
                settings.setDatabaseEnabled(true);

                settings.setDomStorageEnabled(true);
                settings.setDisplayZoomControls(false);
                settings.setBuiltInZoomControls(true);
                settings.setSupportZoom(true);

                /**
                 * Text zoom is pinned to 100 percent only when this flag reads true. Otherwise the
                 * WebView keeps its own text zoom setting.
                 */
                final zzbcc flag = zzbcl.zzaV;
                final boolean enabled = (Boolean) N3.t_2.d.c.zza(flag);

                if(enabled) {
                    settings.setTextZoom(100);
                }
                /**
                 * Content access is turned off whatever the flag says.
                 */
                settings.setAllowContentAccess(false);

                result = true;
                break;
            case 7:
                x0_2 this_1 = (x0_2) sourceValue;
                String string = (String) argument;
                final V1_2 service = this_1.a;
                /**
                 * d0 runs on the service before its storage field is read, and case 8 keeps the
                 * same order.
                 */
                service.d0();
                final T4.l_2 storage = service.c;
                V1_2.o(storage);
                result = storage.u0(string);
                break;

            case 8:
                x0_2 this_4 = (x0_2) sourceValue;
                this_4.a.d0();
                T4.j it_1 = new T4.j(this_4.a.f(((a2_2) argument).a));
                result = it_1;
                break;

            case 9:
                a2_2 request = (a2_2) argument;
                String appId = request.a;
                com.google.android.gms.common.internal.L_2.i(appId);
                V1_2 this_5 = (V1_2) sourceValue;
                G0_2 consent = this_5.H(appId);
                F0_2 consentType = F0_2.ANALYTICS_STORAGE;
                /**
                 * Two checks must both grant analytics storage: the consent stored for the app id,
                 * and the consent built from request.u with 100. If either check fails, the branch
                 * logs the denial and returns null instead of an id.
                 */
                if (consent.i(consentType) && G0_2.c(100, request.u).i(consentType)) {

                    String it_2 = this_5.c(request).g();
                    result = it_2;
                } else {
                    this_5.zzj().n.b("Analytics storage consent denied. Returning null app instance id");
                    result = null;
                }

                break;


            /**
             * Every kind not matched above, including 0 to 3, ends here and asks for click signals
             * for the string argument.
             */
            default:
                result = ((X3.a_2) sourceValue).getClickSignals((String) argument);

