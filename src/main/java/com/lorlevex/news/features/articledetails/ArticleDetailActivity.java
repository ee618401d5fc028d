/*
 * Opens one article screen, either from an in-app call or from an ACTION_VIEW link, and hosts
 * ArticleDetailFragment in R.id.fragment_container. The static start methods pack the article id
 * and flags into intent extras. onCreate reads them back, takes the id from the link's data string
 * for view intents, and passes everything to the fragment through createArguments. Back presses
 * and back-stack changes go first to whichever ArticleDetailFragment is in the container. The
 * shared AppViewModel is released only when the activity is really finishing.
 */
package com.lorlevex.news.features.articledetails;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.ntd.news.R;
import com.lorlevex.news.common.Article;
import com.lorlevex.news.features.HomeActivity;
import com.lorlevex.news.features.video.AppViewModel;
import com.lorlevex.news.utils.ArticleUrlParser;

public class ArticleDetailActivity extends AppCompatActivity {

    /**
     * The same keys name both the launch-intent extras and the fragment argument entries, so the
     * fragment reads exactly what the activity writes.
     */
    private static final String EXTRA_ARTICLE_ID = "extra_article_id";
    private static final String EXTRA_ARTICLE_DETAIL_ONLY = "extra_article_detail_only";
    private static final String EXTRA_CLEAR_NOTIF = "extra_clear_notif";
    private static final String EXTRA_SHOW_ADS = "extra_show_ads";
    /**
     * Copied from the launch intent and passed on to the fragment under "extra_action" and
     * "extra_data"; both may be null.
     */
    String dataString, action;
    private AppViewModel viewModel;
    private long articleId;
    private boolean detailOnly;
    private boolean clearNotif;
    private boolean showAds;

    /**
     * Runs on every back-stack change (registered in onCreate) and does nothing unless the
     * container currently holds an ArticleDetailFragment.
     */
    private void refreshFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof ArticleDetailFragment) {
            ArticleDetailFragment articleDetailFragment = (ArticleDetailFragment) fragment;
            articleDetailFragment.onBackStackChanged();
        }
    }

    /**
     * Always passes showAds as true; callers that need ads off use startArticleWithAds.
     */
    public static void startArticle(Context context, long articleId, boolean detailOnly, boolean clearNotif) {
        startArticleWithAds(context, articleId, detailOnly, clearNotif, true);
    }

    public static void startArticleWithAds(Context context, long articleId, boolean detailOnly, boolean clearNotif, boolean showAds) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE_ID, articleId);
        intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE_DETAIL_ONLY, detailOnly);
        intent.putExtra(EXTRA_CLEAR_NOTIF, clearNotif);
        intent.putExtra(EXTRA_SHOW_ADS, showAds);
        context.startActivity(intent);
    }

    /**
     * Passes clearNotif as false, and through startArticle showAds as true.
     */
    public static void startArticleItem(Context context, Article article, boolean detailOnly) {
        startArticle(context, article.getId(), detailOnly, false);
    }

    /**
     * The toolbar Up arrow takes the same path as the back key, so the fragment can still consume
     * it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public Bundle createArguments(long articleId, boolean detailOnly, boolean clearNotif, String action, String data_string, boolean showAds) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_ARTICLE_ID, articleId);
        args.putBoolean(EXTRA_ARTICLE_DETAIL_ONLY, detailOnly);
        args.putBoolean(EXTRA_CLEAR_NOTIF, clearNotif);
        args.putBoolean(EXTRA_SHOW_ADS, showAds);
        args.putString("extra_action", action);
        args.putString("extra_data", data_string);
        return args;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // If handleBackPressed returns true, the fragment has dealt with the press and the
        // activity neither pops nor finishes.
        if (fragment instanceof ArticleDetailFragment) {
            ArticleDetailFragment articleDetailFragment = (ArticleDetailFragment) fragment;
            if (articleDetailFragment.handleBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_article_detail);

        Intent intent = getIntent();

        // Missing extras fall back to an id of -1, false for both flags, and ads shown.
        articleId = intent.getLongExtra(EXTRA_ARTICLE_ID, -1);
        detailOnly = intent.getBooleanExtra(EXTRA_ARTICLE_DETAIL_ONLY, false);
        clearNotif = intent.getBooleanExtra(EXTRA_CLEAR_NOTIF, false);
        showAds = intent.getBooleanExtra(EXTRA_SHOW_ADS, true);
        action = intent.getAction();
        dataString = intent.getDataString();

        // A link launch overrides any id extra. If parsing throws, the user goes to HomeActivity
        // and this activity finishes before a view model or fragment exists, which is why
        // onDestroy checks viewModel for null.
        if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
            try {
                articleId = ArticleUrlParser.parseArticleId(dataString);
            } catch (Exception e) {
                Intent in = new Intent(this, HomeActivity.class);
                startActivity(in);
                finish();
                return;
            }
        }

        viewModel = new ViewModelProvider(this).get(AppViewModel.class);
        // After recreation the fragment manager restores the fragment it already had, so adding
        // another here would place a second copy in the container.
        if (savedInstanceState == null) {
            Bundle args = createArguments(articleId, detailOnly, clearNotif, action, dataString, showAds);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.w(true);
            transaction.d(R.id.fragment_container, ArticleDetailFragment.class, args, "ArticleDetailFragment");
            transaction.i();
            getSupportFragmentManager().V();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this::refreshFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real exit from a configuration change. On a configuration change
        // ViewModelProvider hands the same AppViewModel to the new instance, so it must not be
        // released.
        if (isFinishing() && viewModel != null) {
            viewModel.release();
        }
    }

    /**
     * Used when moving to another article from inside the screen, so no notification or link
     * context is carried: clearNotif false, action and data null.
     */
    public void replaceWithArticle(Article article, boolean detailOnly, boolean showAds) {
        long articleId = article.getId();

        Bundle args = createArguments(articleId, detailOnly, false, null, null, showAds);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.w(true);
        transaction.t(R.id.fragment_container, ArticleDetailFragment.class, args);
        transaction.i();
    }
}
