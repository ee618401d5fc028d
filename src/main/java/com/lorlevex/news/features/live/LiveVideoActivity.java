/*
 * Shows one live stream fetched through LiveStreamViewModel and picks how to play it from the
 * stream URL. Vimeo hosts and URLs that EmbedUrlChecker accepts are loaded as iframe pages in
 * VideoEnabledWebView, whose VideoWebChromeClient switches the window in and out of fullscreen.
 * Any other URL goes to loadStream, which plays it through the shared AppViewModel player in
 * MyStyledPlayerView with its own play, pause, mute and fullscreen buttons. A fullscreen
 * VideoFragment can be placed over the screen, and attachPlayer gives the player back to the
 * inline view once that container is empty. Player state callbacks toggle the thumbnail and
 * spinner, and the web view pauses and resumes with the activity.
 */
package com.lorlevex.news.features.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.appbar.AppBarLayout;
import com.ntd.news.R;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.features.content.ContentFragment;
import com.lorlevex.news.features.video.AppViewModel;
import com.lorlevex.news.features.video.VideoFragment;
import com.lorlevex.news.features.video.exoplayer.MyStyledPlayerView;
import com.lorlevex.news.injection.AppComponent;
import com.lorlevex.news.server.response.LiveStreamData;
import com.lorlevex.news.utils.EmbedUrlChecker;
import com.lorlevex.news.utils.VideoUtils;
import com.lorlevex.news.utils.image.ImageLoader;

public class LiveVideoActivity extends AppCompatActivity implements
        ContentFragment,
        Player.EventListener {
    private static final String EXTRA_TOOLBAR_TITLE = "extra_toolbar_title";
    private static final String EXTRA_CLEAR_NOTIF = "extra_clear_notif";
    /**
     * Set only in loadStream, so it stays null for web-view streams; playPost, pausePlayback and
     * onDestroy check for that. The LiveStreamViewModel in onCreate is a separate local with the
     * same name.
     */
    private AppViewModel viewModel;
    /**
     * Built in loadStream from the stream URL; null before then.
     */
    private PostWrapper post;
    private MyStyledPlayerView playerView;
    private ProgressBar loadingProgress;
    /**
     * These controller buttons are looked up in loadStream and are null until it runs.
     */
    private AppCompatImageButton pauseButton, playButton;
    private AppCompatImageButton volumeUpButton, volumeOffButton, fullscreenButton;
    private ImageView thumbnailView;
    /**
     * Written by setFullscreen and read back by isFullscreen; nothing else in this class changes
     * it.
     */
    private boolean fullscreen;
    private TextView timeView, titleView;
    private VideoEnabledWebView webView;
    private VideoWebChromeClient chromeClient;

    private AppBarLayout appBar;
    /**
     * Set by the live-stream observer before it branches; loadStream reads it to build the post.
     */
    private String streamUrl;
    private View nonVideoLayout;
    private ViewGroup videoLayout;
    /**
     * Shows the pause button and keeps the screen on while playing; onPauseClicked reverses both.
     */
    private void onPlayClicked(View view) {
        viewModel.play(post);
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onPauseClicked(View view) {
        viewModel.pause();
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The volume-up button stands for "sound on", so tapping it mutes and shows volume-off;
     * onUnmuteClicked restores volume 1.
     */
    private void onMuteClicked(View view) {
        viewModel.setVolume(0f);
        volumeUpButton.setVisibility(View.GONE);
        volumeOffButton.setVisibility(View.VISIBLE);
    }

    private void onUnmuteClicked(View view) {
        viewModel.setVolume(1f);
        volumeUpButton.setVisibility(View.VISIBLE);
        volumeOffButton.setVisibility(View.GONE);
    }

    /**
     * Acts only when the controls appear, then matches the buttons to the player's real state,
     * since playback or volume may have changed while they were hidden. A null player counts as
     * paused and unmuted. For example, a player that is playing at volume 0 shows pause and
     * volume-off.
     */
    private void onControlsVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            SimpleExoPlayer exoPlayer = (SimpleExoPlayer) playerView.getPlayer();

            if (exoPlayer != null && exoPlayer.isPlaying()) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }

            if (exoPlayer != null && exoPlayer.getVolume() == 0f) {
                volumeUpButton.setVisibility(View.GONE);
                volumeOffButton.setVisibility(View.VISIBLE);
            } else {
                volumeUpButton.setVisibility(View.VISIBLE);
                volumeOffButton.setVisibility(View.GONE);
            }

            VideoUtils.adjustController(this, playerView, null);
        }
    }

    private void expandAppBar() {
        appBar.setExpanded(true);
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing instance of this activity in the task receives
     * the intent instead of a new one being created, and activities above it are closed.
     */
    public static void startLive(Context context, String title) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        intent.putExtra(EXTRA_TOOLBAR_TITLE, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Collapses the app bar and hides the status and navigation bars. Because
     * setSystemUiVisibility replaces the previous flags, this call supersedes the low-profile flag
     * set just before it.
     */
    private void enterImmersiveMode() {
        appBar.setExpanded(false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Runs on every back-stack change. Only when the fullscreen container is empty does it rebind;
     * clearing the player first makes the view drop it before taking the same player object again.
     */
    private void attachPlayer() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_fullscreen);

        if (fragment == null) {
            playerView.setPlayer(null);
            playerView.setPlayer(viewModel.getPlayer());
        }
    }

    /**
     * Opens VideoFragment in the fullscreen container with IS_LIVE_STREAM set. When it leaves the
     * container, attachPlayer returns the player to the inline view.
     */
    private void openFullscreenPlayer(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LIVE_STREAM", true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.d(R.id.fragment_container_fullscreen, VideoFragment.class, bundle, VideoFragment.TAG);
        transaction.w(true);
        transaction.h(null);
        transaction.i();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Does nothing until loadStream has created the view model and the post.
     */
    @Override
    public void playPost() {
        if (viewModel != null && post != null) {
            viewModel.play(post);
        }
    }

    @Override
    public void pausePlayback() {
        if (viewModel != null) {
            viewModel.pause();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Order matters: the chrome client first gets the chance to leave custom fullscreen video,
     * then the web view steps back in its history, and only then does normal back handling run.
     */
    @Override
    public void onBackPressed() {

        if (!chromeClient.onBackPressed()) {

            if (webView.canGoBack())
                webView.goBack();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_video);

        b().a(VideoUtils.createCallback());
        Intent intent = getIntent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.s(true);
            actionBar.t(true);
            actionBar.u(false);
        }

        TextView textTitle = (TextView) findViewById(R.id.text_title);

        // A missing or empty title falls back to the article_details string.
        String toolbarTitle = intent.getStringExtra(EXTRA_TOOLBAR_TITLE);
        boolean clearNotif = intent.getBooleanExtra(EXTRA_CLEAR_NOTIF, false);

        if (!TextUtils.isEmpty(toolbarTitle))
            textTitle.setText(toolbarTitle);
        else
            textTitle.setText(getString(R.string.article_details));

        webView = (VideoEnabledWebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.BLACK);
        playerView = (MyStyledPlayerView) findViewById(R.id.playerView);
        thumbnailView = (ImageView) findViewById(R.id.mTopThumbnail);
        loadingProgress = (ProgressBar) findViewById(R.id.loadStreamProgressBar);
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

        // Page-load progress is ignored for this screen.
        chromeClient = new VideoWebChromeClient(nonVideoLayout, videoLayout, null, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        chromeClient.setFullscreenCallback(new VideoWebChromeClient.FullscreenCallback() {
            @Override
            public void onFullscreenChanged(boolean isVideoFullscreen) {
                // Entering web-video fullscreen sets the window's fullscreen and keep-screen-on
                // flags, then hides the system bars and collapses the app bar.
                if (isVideoFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                    enterImmersiveMode();
                } else {
                    // Leaving fullscreen clears both window flags, shows the system bars again and
                    // expands the app bar.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    expandAppBar();
                }
            }
        });

        webView.setWebChromeClient(chromeClient);

        // Scripts must run for the embedded players, including the loaded Vimeo player script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        Handler mHandler = new Handler();
        titleView = (TextView) findViewById(R.id.article_detail_title);
        timeView = (TextView) findViewById(R.id.article_detail_time);
        AppComponent appComponent = AppComponent.getInstance(getApplicationContext());
        // The stream repository is passed as the ViewModelProvider factory for
        // LiveStreamViewModel.
        StreamRepository repository = appComponent.getStreamRepository();
        LiveStreamViewModel viewModel = new ViewModelProvider(this, repository).get(LiveStreamViewModel.class);
        viewModel.init();
        viewModel.liveStream.observe(this, new Observer<LiveStreamData>() {
            @Override
            public void onChanged(LiveStreamData data) {
                // Null emissions are skipped, so the screen keeps whatever it last showed.
                if (data == null) return;
                StreamInfo streamInfo = new StreamInfo(data);
                titleView.setText(Html.fromHtml(data.title));
                streamUrl = streamInfo.getStreamUrl();
                if (!TextUtils.isEmpty(streamUrl)) {
                    Uri uri = Uri.parse(streamUrl);
                    Uri.Builder uriBuilder = uri.buildUpon();
                    // Every URL gets autoplay=1: a URL with no query gains "?autoplay=1", and one
                    // that already has a query gains "&autoplay=1".
                    uriBuilder.appendQueryParameter("autoplay", "1");
                    // URLs with no host stop here, and none of the three layouts is set up.
                    if (uri.getHost() == null) return;
                    // Matches any host containing "vimeo". The native player views are hidden, and
                    // the wrapper's 56.25% top padding keeps a 16:9 box, since 9 / 16 = 0.5625.
                    if (uri.getHost().contains("vimeo")) {
                        playerView.setVisibility(View.GONE);
                        thumbnailView.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        uriBuilder.appendQueryParameter("playsinline", "0");
                        String iframe = "<div style=\"padding:56.25% 0 0 0;position:relative;\"><iframe src=\"" + uriBuilder.build().toString() + "\" style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" frameborder=\"0\" allow=\"autoplay; fullscreen\" allowfullscreen></iframe></div><script src=\"https://player.vimeo.com/api/player.js\"></script>";
                        webView.loadDataWithBaseURL("https://player.vimeo.com/", iframe, "text/html", "utf-8", null);
                    } else if (EmbedUrlChecker.isEmbedUrl(streamUrl)) {
                        String iframe = "<iframe style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" class=\"video_frame\" src=\"" + uriBuilder.build().toString() + "\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe>";
                        webView.loadDataWithBaseURL(null, iframe, "text/html", "utf-8", null);
                        nonVideoLayout.setVisibility(View.VISIBLE);
                        videoLayout.setVisibility(View.GONE);
                        timeView.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                    } else {
                        loadStream(data);
                    }
                } else {
                    nonVideoLayout.setVisibility(View.GONE);
                    streamInfo.showMessage(getString(R.string.live_stream_has_ended));
                }
            }
        });
        viewModel.loadLiveStream(2299018, clearNotif);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AppViewModel exists only if loadStream ran, and it is released only on a real finish,
        // not on rotation.
        if (isFinishing() && viewModel != null) {
            viewModel.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the web view pause its own processing while the activity is in the background;
        // onResume restarts it.
        webView.onPause();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // IDLE and ENDED bring the thumbnail back, and READY hides it together with the spinner.
        // Buffering leaves both as they are.
        switch(state) {
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
                thumbnailView.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                thumbnailView.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Runs for streams that are neither Vimeo nor embeddable. The thumbnail stays over the player
     * until onPlaybackStateChanged sees READY.
     */
    public void loadStream(LiveStreamData streamData) {
        ImageLoader.with(this)
                .load(streamData.thumbnailUrl)
                .k(R.drawable.launch_screen)
                .K0()
                .into(thumbnailView);

        // Obtained here, not in onCreate, so the shared player is created only for native streams.
        viewModel = new ViewModelProvider(this).get(AppViewModel.class);

        webView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        // This activity listens to the player so that onPlaybackStateChanged can update the
        // thumbnail and spinner.
        playerView.setPlayer(viewModel.getPlayer());
        viewModel.addPlayerListener(this);

        // Wraps the URL in a bare PostEntity, setting only videoUrl, so AppViewModel.play can take
        // it like a normal post.
        PostEntity postEntity = new PostEntity();
        postEntity.videoUrl = streamUrl;
        post = new PostWrapper(postEntity);

        viewModel.play(post);

        // These buttons live in the player view's controller layout, so they can only be found
        // after the player view is set up here.
        volumeUpButton = (AppCompatImageButton) playerView.findViewById(R.id.exo_volume_up);
        volumeOffButton = (AppCompatImageButton) playerView.findViewById(R.id.exo_volume_off);
        playButton = (AppCompatImageButton) playerView.findViewById(R.id.exo_play_stream);
        pauseButton = (AppCompatImageButton) playerView.findViewById(R.id.exo_pause_stream);
        fullscreenButton = (AppCompatImageButton) playerView.findViewById(R.id.exo_fullscreen);
        fullscreenButton.setVisibility(View.VISIBLE);
        getSupportFragmentManager().addOnBackStackChangedListener(this::attachPlayer);

        fullscreenButton.setOnClickListener(this::openFullscreenPlayer);
        playButton.setOnClickListener(this::onPlayClicked);
        pauseButton.setOnClickListener(this::onPauseClicked);
        // Follows the button meaning: volume-up mutes and volume-off unmutes.
        volumeUpButton.setOnClickListener(this::onMuteClicked);
        volumeOffButton.setOnClickListener(this::onUnmuteClicked);

        playerView.setControllerVisibilityListener(this::onControlsVisibilityChanged);
        playerView.showControls();
    }
}
