/*
 * Shows one article's details in a RecyclerView, taking the article id from the "extra_article_id"
 * extra or, for ACTION_VIEW intents, from the link itself. The activity is the listener passed to
 * ArticleAdapter, receiving clicks, video-holder events and partner-page pairs, and it ignores
 * most of them. onCreate resolves the id and builds the adapter with the stored text size. After
 * that, each account emission from SettingsViewModel updates the adapter and asks SettingViewModel
 * to fetch the article. SettingViewModel's resultLiveData is observed into a FunctionObserver.
 */
package com.lorlevex.news.features.setting

import app.account.SettingsViewModel
import app.account2.ArticleDetailsPresenter
import app.account2.SettingViewModel
import app.account3.PostWrapperState
import app.article.ArticleAdapter
import app.article.FunctionObserver
import app.db.StateObserver
import app.detail.DetailItem
import app.article.PairConsumer
import app.category2.PlaybackListener
import app.core.PrefsWriter
import app.detail.ArticleActionListener
import app.detail.Post
import app.dispatch.CommonUtils
import app.player.PlaybackSettings
import app.ui.clicks.VideoViewHolder
import com.lorlevex.news.features.articledetails.PartnerPostActivity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import com.lorlevex.news.features.login.BaseActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.media3.ui.PlayerView

@AndroidEntryPoint
class SettingPageActivity : BaseActivity(8), ArticleActionListener,
    PairConsumer, PlaybackListener {

    @Inject
    lateinit var sharedPrefs: PrefsWriter

    private val viewModel: SettingViewModel by viewModels()

    var items: ArrayList<DetailItem> = ArrayList()

    private lateinit var adapter: ArticleAdapter
    val articleDetailsAdapter: ArticleAdapter get() = adapter

    lateinit var progressBar: ProgressBar

    var isTablet = false

    @Inject
    lateinit var videoListConfig: PlaybackSettings

    val emptyState: PostWrapperState = PostWrapperState(null, null, null, null)

    //Data
    lateinit var presenterJson: ArticleDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setting_page)

        isTablet = this.resources.getBoolean(R.bool.tabletEnable)

        // Defaults to -1 when the extra is absent; a deep link below may overwrite it.
        var articleId = intent.getLongExtra("extra_article_id", -1)

        val articleTitle = intent.getStringExtra("extra_article_title")

        if (Intent.ACTION_VIEW == intent.action) {
            val host = intent.dataString

            if (host != null) {
                try {
                    // Article id sits between the last '_' and the 5-character suffix of the URL path
                    val paramIdx = host.indexOf("?")
                    // A '?' at index 0 is not treated as the start of a query, so the whole string
                    // is kept.
                    val baseUrl = if (paramIdx > 0) {
                        host.substring(0, paramIdx)
                    } else {
                        host
                    }
                    articleId =
                        baseUrl
                            .substring(baseUrl.lastIndexOf("_") + 1,
                                baseUrl.length - 5)
                            .toLong()
                } catch (e: Exception) {
                    // Any failure, such as a non-numeric slice or an out-of-range substring, sends
                    // the user to HomeActivity and finishes this screen.
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                }

            }
        }

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val ab = supportActionBar

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.setDisplayShowTitleEnabled(true)
        }

        // Font size for article text, 18 when never set; the adapter takes it as a float.
        val textSize = sharedPrefs.prefs.getInt(
            "text_size",
            18
        )
        val titleTextView: TextView = findViewById(R.id.article_title)
        titleTextView.text = articleTitle

        progressBar = findViewById(R.id.pb_load)

        val recyclerView: RecyclerView = findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val requestManager = Glide.with(this)

        adapter = ArticleAdapter(
            this,
            requestManager,
            null,
            null,
            this,
            true,
            this,
            videoListConfig
        )
        adapter.textSize = textSize.toFloat()
        recyclerView.adapter = adapter
        // Keeps up to 16 off-screen item views ready for reuse. With no item animator, the
        // full-list refreshes below redraw without change animations.
        recyclerView.setItemViewCacheSize(16)
        recyclerView.itemAnimator = null

        presenterJson = ArticleDetailsPresenter()

        // Declared locally, but the delegate still takes the ViewModel from this activity's
        // ViewModel store, like the class-level one.
        val settingsViewModel: SettingsViewModel by viewModels()

        // Captures the id after deep-link parsing so the observer below uses the resolved value.
        val urlIndex = articleId

        // Runs on every account emission, so each change rebinds the whole list and starts a new
        // fetch of the same article.
        settingsViewModel.accountState.observe(this) { accountStatus ->
            val accountEntity = accountStatus
            adapter.setAccountEntity(accountEntity)
            adapter.notifyDataSetChanged()
            viewModel.fetchArticleDetails(urlIndex)
        }

        viewModel.resultLiveData.observe(this, FunctionObserver(StateObserver(this, 10), 0))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(item: Post) {

    }
    /**
     * Always false, so no post is allowed to play from this screen.
     */
    override fun canPlayPost(post: Post, positionForPlayer: Boolean): Boolean {
        return false
    }

    override fun onPostAction(item: Post, action: Int) {

    }

    override fun onBookmarkClick(item: Post) {

    }

    override fun onChildAttached(view: VideoViewHolder) {
        CommonUtils.validateHolder(view)
    }
    override fun setVisibleToUser(isVisible: Boolean) {
    }

    override fun startPlayback() {
    }

    override fun stopPlayback() {
    }

    override fun onPlayerAttached(playerView: PlayerView) {
    }

    override fun onVideoClicked(holder: RecyclerView.ViewHolder) {
        CommonUtils.validateViewHolder(holder)
    }

    /**
     * Forwards both strings from the adapter to PartnerPostActivity as intent extras.
     */
    override fun onPairReceived(baseUrl: String, htmlStr: String) {
        startActivity(Intent(this, PartnerPostActivity::class.java).putExtra(PartnerPostActivity.EXTRA_ARTICLE_DATA, baseUrl)
            .putExtra(PartnerPostActivity.EXTRA_BASE_WEBVIEW_URL, htmlStr))
    }

    fun isInteractive(): Boolean {
        return false
    }
}
