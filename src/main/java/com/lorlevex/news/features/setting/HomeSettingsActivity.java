/*
 * Settings screen where every clickable row shares one listener that dispatches on the view id.
 * Info rows open SettingPageActivity, and other rows open bug reporting or notification settings,
 * confirm and clear Glide's caches, or open a theme dialog. A theme choice is applied through
 * AppCompatDelegate, saved in UserPreferences, and mirrored in themeText and themeIndex.
 * updateThemeText derives the same two values from the saved mode when the screen is created.
 */
package com.lorlevex.news.features.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.ntd.news.R;
import com.lorlevex.news.UserPreferences;
import com.lorlevex.news.utils.ConfirmCallback;
import com.lorlevex.news.utils.DialogUtils;
import com.lorlevex.news.utils.UserAgentHelper;

import java.util.Objects;

public class HomeSettingsActivity extends AppCompatActivity {
    /**
     * Most recently built theme dialog, or null until the first one is created; the dialog's item
     * listener and onDestroy both dismiss through it.
     */
    AlertDialog dialog;
    /**
     * One listener for all rows; onSettingClick tells them apart only by view id.
     */
    private final View.OnClickListener clickListener = view -> onSettingClick(view);
    private UserPreferences settingsStore;

    /**
     * Labels for the three theme choices, filled in onCreate; the third label depends on the API
     * level.
     */
    CharSequence[] themeNames = new CharSequence[3];
    private TextView themeText;
    /**
     * Position of the current theme in themeNames: 0 is light, 1 is dark and 2 is system default
     * or battery saver; it is also the item preselected in the dialog.
     */
    private int themeIndex = 0;

    /**
     * Cancel handler with the DialogInterface.OnClickListener signature, so it can be passed as a
     * method reference; the button index is ignored.
     */
    private static void dismissDialog(final DialogInterface dialog, final int index) {
        dialog.dismiss();
    }

    private void onSettingClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_about) {
            // The info rows all open the same page activity and differ only in the numeric id and
            // title passed.
            SettingPageActivity.startPage(this, 1244L, "About Us");
        } else if (id == R.id.tv_contact) {
            SettingPageActivity.startPage(this, 546L, "Contact Us");
        } else if (id == R.id.tv_term) {
            SettingPageActivity.startPage(this, 49725L, "Terms of Services");
        } else if (id == R.id.tv_privacy) {
            SettingPageActivity.startPage(this, 49728L, "Privacy Policy");
        } else if (id == R.id.tv_copyright) {
            SettingPageActivity.startPage(this, 49735L, "Copyright Policy");
        } else if (id == R.id.tv_report_bug) {
            Intent intent = new Intent(this, ReportBugActivity.class);
            startActivity(intent);
        } else if (id == R.id.theme_layout) {
            showThemeDialog();
        } else if (id == R.id.tv_delete_cache) {
            // The caches are cleared only after the user confirms in this dialog.
            DialogUtils.showConfirmDialog(this, "", getString(R.string.delete_cache_confirm), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    clearCache(HomeSettingsActivity.this);
                }
            });
        } else if (id == R.id.tv_notification_settings) {
            UserAgentHelper.openNotificationSettings(this);
        }
    }

    /**
     * Passes the int through unchanged; the lint suppression covers the parameter not being marked
     * as a night-mode constant.
     */
    @SuppressLint("WrongConstant")
    private void applyDefaultNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Maps the saved mode to a dialog index using AppCompatDelegate's values: 1 gives 0, 2 gives
     * 1, and 3 or -1 give 2. Any other value leaves themeIndex unchanged, so a fresh activity
     * would show the light label.
     */
    private void updateThemeText() {
        int currentMode = settingsStore.getThemeMode();
        if (currentMode != -1) { // == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            if (currentMode == 1) {
                themeIndex = 0;
            } else if (currentMode == 2) {
                themeIndex = 1;
            } else if (currentMode == 3) {
                themeIndex = 2;
            }
        } else {
            themeIndex = 2;
        }
        themeText.setText(themeNames[themeIndex]);
    }

    public void showThemeDialog() {
        // The ContextThemeWrapper styles only the dialog with AppAlertDialogStyle and leaves the
        // activity's theme unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AppAlertDialogStyle));
        builder.setTitle(getResources().getString(R.string.theme));
        // Preselecting themeIndex makes the dialog open on the choice currently shown in
        // themeText.
        builder.setSingleChoiceItems(themeNames, themeIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Each case applies the mode at once, saves it, and sets the label and
                        // index that updateThemeText would derive from the saved value on the next
                        // create.
                        switch (which) {
                            case 0:
                                applyDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                settingsStore.setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeText.setText(R.string.light);
                                themeIndex = 0;
                                break;
                            case 1:
                                applyDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                settingsStore.setThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeText.setText(R.string.dark);
                                themeIndex = 1;
                                break;
                            case 2:
                                // Uses the same API check as onCreate, so the applied mode matches
                                // the third label: API 29 and up follows the system, older
                                // versions follow battery saver.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    applyDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                    settingsStore.setThemeMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                    themeText.setText(R.string.system_default);
                                } else {
                                    applyDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                                    settingsStore.setThemeMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                                    themeText.setText(R.string.battery_saver);
                                }
                                themeIndex = 2;
                                break;
                        }
                        // The field is assigned by builder.create() before show, so it is already
                        // set when an item can be tapped.
                        HomeSettingsActivity.this.dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel,
                        (HomeSettingsActivity::dismissDialog));

        dialog = builder.create();
        dialog.show();
        @SuppressLint("RestrictedApi")
        Window w = dialog.getWindow();
        // requireNonNull throws a NullPointerException at this point if the shown dialog has no
        // window.
        Objects.requireNonNull(w);
        // The background colour is applied to the window only after show.
        w.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.menu_background)));
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, so the memory cache
     * is cleared here and the disk cache in ClearCacheTask.
     */
    public void clearCache(final Context context) {
        Glide.get(context).clearMemory();
        new HomeSettingsActivity.ClearCacheTask(this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.s(true);
            ab.t(true);
            ab.u(false);
        }
        // This must be set before updateThemeText, at the end of onCreate, reads the saved mode.
        settingsStore = UserPreferences.getInstance(this);
        ((TextView) findViewById(R.id.tv_about)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_contact)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_report_bug)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_term)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_privacy)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tv_copyright)).setOnClickListener(clickListener);
        findViewById(R.id.theme_layout).setOnClickListener(clickListener);
        findViewById(R.id.tv_delete_cache).setOnClickListener(clickListener);
        findViewById(R.id.tv_notification_settings).setOnClickListener(clickListener);

        // The labels must exist before updateThemeText or showThemeDialog reads them.
        themeNames[0] = getString(R.string.light);
        themeNames[1] = getString(R.string.dark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            themeNames[2] = getString(R.string.system_default);
        } else {
            themeNames[2] = getString(R.string.battery_saver);
        }
        themeText = findViewById(R.id.theme_text);
        updateThemeText();
    }

    /**
     * Static, and holds only the Glide instance from the application context, so a running task
     * keeps no reference to the activity.
     */
    static class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        private final Glide glide;
        ClearCacheTask(HomeSettingsActivity activity) {
            glide = Glide.get(activity.getApplicationContext());
        }
        @Override
        protected Void doInBackground(Void... params) {
            glide.clearDiskCache();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (null != dialog && dialog.isShowing()) { dialog.dismiss(); }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
