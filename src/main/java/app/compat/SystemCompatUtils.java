/*
 * Static wrappers over typed or newer platform calls, grouped around content-card saved state,
 * WebView dark rendering, back-callback registration and PackageManager lookups. Each method
 * forwards its arguments in a single call and adds no caching or checks of its own. The flag
 * factories build empty flag objects of the kinds the lookup methods take as arguments.
 */
package app.compat;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebSettings;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.u_2;

import com.braze.ui.contentcards.handlers.IContentCardsUpdateHandler;
import com.braze.ui.contentcards.handlers.IContentCardsViewBindingHandler;

public abstract class SystemCompatUtils {
    /**
     * The typed getParcelable returns null when the key is absent or the stored value is not of
     * the given class; the three getters differ only in key and class.
     */
    public static Object getSavedUpdateHandlerState(Bundle bundle) {
        return bundle.getParcelable("UPDATE_HANDLER_SAVED_INSTANCE_STATE_KEY", IContentCardsUpdateHandler.class);
    }

    public static Object getSavedViewBindingHandlerState(Bundle bundle) {
        return bundle.getParcelable("VIEW_BINDING_HANDLER_SAVED_INSTANCE_STATE_KEY", IContentCardsViewBindingHandler.class);
    }

    public static Object getSavedLayoutManagerState(Bundle bundle) {
        return bundle.getParcelable("LAYOUT_MANAGER_SAVED_INSTANCE_STATE_KEY", Parcelable.class);
    }

    public static void enableAlgorithmicDarkening(WebSettings webSettings) {
        webSettings.setAlgorithmicDarkeningAllowed(true);
    }

    /**
     * Both register overloads pass the same fixed priority, so callbacks added through either are
     * ordered the same way by the dispatcher.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, onBackInvokedCallback);
    }

    public static void registerBackCallbackCompat(OnBackInvokedDispatcher onBackInvokedDispatcher, u_2 callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    /**
     * Each flag factory wraps 0, meaning no extra information is requested from the lookup.
     */
    public static PackageManager.PackageInfoFlags packageInfoFlagsNone() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.ComponentInfoFlags componentInfoFlagsNone() {
        return PackageManager.ComponentInfoFlags.of(0L);
    }

    public static PackageManager.ApplicationInfoFlags applicationInfoFlagsNone() {
        return PackageManager.ApplicationInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlagsNone() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    /**
     * The returned PackageInfo is discarded; the call serves only to throw NameNotFoundException
     * when that package is not installed, and requireActivityInfo does the same for an activity
     * component.
     */
    public static void requireGsfPackageInfo(PackageManager packageManager, PackageManager.PackageInfoFlags packageInfoFlags) throws PackageManager.NameNotFoundException {
        packageManager.getPackageInfo("com.google.android.gsf", packageInfoFlags);
    }

    public static void requireActivityInfo(PackageManager packageManager, ComponentName componentName, PackageManager.ComponentInfoFlags componentInfoFlags) throws PackageManager.NameNotFoundException {
        packageManager.getActivityInfo(componentName, componentInfoFlags);
    }

    /**
     * Returns null when no installed provider matches that authority.
     */
    public static ProviderInfo resolveAppMarketProvider(PackageManager packageManager, PackageManager.ComponentInfoFlags componentInfoFlags) {
        return packageManager.resolveContentProvider("com.huawei.appmarket.commondata", componentInfoFlags);
    }
}
