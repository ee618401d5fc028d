/*
 * Shows an article's comment thread in a WebView built at runtime, with the article title, the
 * comment count and an add-comment button above it. start packs the URL, title and count into
 * intent extras, which onCreate reads back before it configures the WebView and clears cookies.
 * The page is not loaded in onCreate: the user session is observed, and onUserLoaded loads the URL
 * with the view model's token appended and shows or hides the button. The WebView's client
 * callbacks handle link routing, back-key history and the progress bar, and onDestroy detaches and
 * destroys the WebView that onCreate created.
 */
package com.lorlevex.news.features.articledetails;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.lifecycle.ViewModelProvider;

import com.ntd.news.R;
import com.lorlevex.news.features.home.HomeViewModel;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.setting.SettingPageActivity;
import com.lorlevex.news.utils.UserAgentHelper;

import java.util.Calendar;

import di.AppContainer;
import model.UserSession;
import viewmodel.CommentViewModel;

public class CommentActivity extends AppCompatActivity {

    private WebView webView;
    private String articleUrl;
    private String articleTitle;
    private ViewGroup webViewContainer;
    private TextView commentCountView;
    private TextView titleView;
    private TextView guidelinesView;
    private Button addCommentButton;
    /**
     * Holds -1 when the caller gave no count; the value also decides how links are routed in
     * shouldOverrideUrlLoading.
     */
    private int commentCount;
    private CommentViewModel commentViewModel;
    private ProgressBar progressBar;
    private HomeViewModel homeViewModel;
    /**
     * Set the first time a token is found, so later session updates do not hide the button again.
     */
    private boolean loginButtonHidden = false;

    /**
     * CLEAR_TOP with SINGLE_TOP makes the system clear any activities above an existing
     * CommentActivity in the task and reuse that instance instead of stacking a new one.
     */
    public static void start(Context context, String articleUrl, String articleTitle, int commentCount) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("extra_article_url", articleUrl);
        intent.putExtra("extra_comment_count", commentCount);
        intent.putExtra("extra_article_title", articleTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent intent = getIntent();
        articleUrl = intent.getStringExtra("extra_article_url");
        commentCount = intent.getIntExtra("extra_comment_count", -1);
        webViewContainer = findViewById(R.id.web_view_container);
        commentCountView = findViewById(R.id.tv_comment);
        titleView = findViewById(R.id.title);
        guidelinesView = findViewById(R.id.guidelines);
        addCommentButton = findViewById(R.id.bt_add_comment);
        articleTitle = intent.getStringExtra("extra_article_title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.s(true);
            actionBar.t(true);
            actionBar.u(false);
        }

        progressBar = findViewById(R.id.progress_bar);

        commentCountView.setVisibility(View.VISIBLE);
        // The count both selects the plural form and fills the number in; for example, 1 picks the
        // singular form and 5 the plural one.
        commentCountView.setText(getResources().getQuantityString(R.plurals.n_comment, commentCount, commentCount));
        // A null or empty title hides the title view, so no blank header is left.
        if(TextUtils.isEmpty(articleTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(articleTitle);
        }

        // The WebView is created in code and added to the container so that onDestroy can remove
        // it from the container before destroying it.
        webView = new WebView(this);
        webViewContainer.addView(webView);

        guidelinesView.setOnClickListener(this::onGuidelinesClicked);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                    Uri uri = request.getUrl();
                    // Whenever a count was passed (0 or more), every navigation from the page
                    // opens in a Custom Tab, and returning true keeps the WebView from following
                    // it. The mailto, tel and social-host branches below are reached only when the
                    // count extra was missing (-1).
                    if(commentCount>-1){
                        //open url with in app tab
                        final CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                        intent.launchUrl(CommentActivity.this, Uri.parse(url));
                        return true;
                    }
                    if (uri.toString().startsWith("mailto:")) { // if email address
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(sendIntent);
                        return true;
                    } else if (uri.toString().startsWith("tel:")) { // if phone
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(callIntent);
                        return true;
                    } else if (uri.getHost() != null && (uri.getHost().contains("youtube") || uri.getHost().contains("twitter")
                            || uri.getHost().contains("facebook") || uri.getHost().contains("instagram"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        return true;
                    }
                    // Returning false lets the WebView load the URL itself.
                    return false;
                 }

        });
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The platform's default user agent is kept, and the helper's suffix is appended to it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + UserAgentHelper.getUserAgentSuffix(getApplicationContext()));
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-down and only while the WebView has history;
                // otherwise false lets the activity's normal back handling run.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                    }
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is shown again when a new load reports progress after an earlier load
                // hid it; for example, 30 makes it visible at 30, and 100 hides it.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });

        // Cookies are removed before the session observer triggers the page load, and flush writes
        // that removal to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        commentViewModel = new ViewModelProvider(this).get(CommentViewModel.class);
        // Each session emission goes through onUserLoaded, which reloads the page.
        AppContainer.from(this).dataComponent().getUserSession().observe(this, this::onUserLoaded);

        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        homeViewModel.recordVisit(3, Calendar.getInstance().getTimeInMillis());
    }

    private void onGuidelinesClicked(View v) {
        SettingPageActivity.start(this, 3275587L, "Commenting Policies and Regulations");
    }

    @Override
    protected void onDestroy() {
        // The WebView's child views are removed and the WebView is detached from its container
        // before destroy, and the field is nulled after that.
        webView.removeAllViews();
        webViewContainer.removeView(webView);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen; super is still called with the item.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openLogin(View view) {
        startActivity(new Intent(CommentActivity.this, LoginActivity.class));
    }

    /**
     * Each non-null session starts a fresh load, and a null session does nothing. The token is
     * joined with "&", so articleUrl is expected to carry a query string already. A null or empty
     * token shows the button and makes it open login; a non-empty token hides the button once.
     */
    private void onUserLoaded(UserSession userSession) {
        if (userSession != null) {
            final String token = commentViewModel.getToken();
            webView.loadUrl(articleUrl + "&token=" + token);
            if (TextUtils.isEmpty(token)) {
                addCommentButton.setVisibility(View.VISIBLE);
                addCommentButton.setOnClickListener(this::openLogin);
            } else {
                if (!loginButtonHidden) {
                    loginButtonHidden = true;
                    addCommentButton.setVisibility(View.GONE);
                }
            }
        }
    }

}
