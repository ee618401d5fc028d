/*
 * Shows a partner article in a WebView that is built in code and placed into the layout's
 * container. onCreate reads the URL, HTML data, base URL, publisher and title from intent extras
 * and sets up the toolbar. It then enables JavaScript and pinch zoom on the WebView and loads
 * either the URL or the raw HTML. The options menu reuses a shared menu with every listed action
 * hidden, and onDestroy detaches and destroys the WebView.
 */
package com.lorlevex.news.features.articledetails

import app.article.ContentWebViewClient
import app.article.KeyAction
import app.article.ChromeClient
import app.article.BaseArticleActivity
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorlevex.news.R
import java.util.Locale

class PartnerPostActivity : BaseArticleActivity(0) {
    /**
     * This is empty when the extra is missing, and an empty value makes onCreate fall back to the
     * HTML data.
     */
    var articleUrl: String = ""
    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    lateinit var webViewContainer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_post)
        val intent = intent
        articleUrl = intent.getStringExtra(EXTRA_ARTICLE_URL) ?: ""
        val baseUrl = intent.getStringExtra(EXTRA_BASE_WEBVIEW_URL)
        val articleData = intent.getStringExtra(EXTRA_ARTICLE_DATA) ?: ""
        val publisher = intent.getStringExtra(EXTRA_PUBLISHER)

        webViewContainer = findViewById(R.id.webview_container)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.setDisplayShowTitleEnabled(false)
        }
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)

        val toolbarTitleText = intent.getStringExtra(EXTRA_TOOLBAR_TITLE)
        // The title uses the publisher first, then the explicit toolbar title, then an empty
        // string; a publisher of "abc" shows as "ABC" in the device locale.
        if (!TextUtils.isEmpty(publisher)) {
            toolbarTitle.text = publisher?.uppercase(Locale.getDefault())
        } else if (!TextUtils.isEmpty(toolbarTitleText)) {
            toolbarTitle.text = toolbarTitleText
        } else {
            toolbarTitle.text = ""
        }

        progressBar = findViewById(R.id.progress_bar)

        //create webview
        webView = WebView(this)
        // Because the WebView is built in code, onDestroy can remove it from this container before
        // destroying it.
        webViewContainer.addView(webView)

        webView?.setWebViewClient(ContentWebViewClient(this, 0))
        webView?.getSettings()?.apply {
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        webView?.setOnKeyListener(KeyAction(this, 2))
        webView?.setWebChromeClient(ChromeClient(this, 2))


        // A non-empty URL wins over the HTML data; when both are empty nothing is loaded and the
        // view stays blank.
        if (articleUrl.length > 0) {
            webView?.loadUrl(articleUrl)
        } else if (articleData.length > 0) {
            webView?.loadDataWithBaseURL(baseUrl, articleData, "text/html", "utf-8", null)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.post_list_2, menu)

        // The shared menu carries actions this screen does not use, so each one is hidden after
        // inflating.
        menu.findItem(R.id.action_search).isVisible = false
        menu.findItem(R.id.action_world).isVisible = false
        menu.findItem(R.id.action_big_font).isVisible = false
        menu.findItem(R.id.action_small_font).isVisible = false
        menu.findItem(R.id.action_bookmarks).isVisible = false
        return true
    }

    override fun onDestroy() {
        // Children are removed and the view is detached before destroy, so the container never
        // holds a destroyed view. Setting the field to null afterwards turns any later webView?.
        // calls into no-ops.
        webView?.removeAllViews()
        webViewContainer.removeView(webView)
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mId = item.itemId

        // Up finishes the activity, but the item is still passed to the superclass, and its result
        // is returned.
        if (mId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_VALUE = 0
        private val TAG = PartnerPostActivity::class.java.simpleName

        /**
         * These are the intent extra keys that callers must use when starting this activity.
         */
        const val EXTRA_TOOLBAR_TITLE = "extra_toolbar_title"
        const val EXTRA_ARTICLE_URL = "extra_article_url"
        const val EXTRA_ARTICLE_DATA = "extra_article_data"
        const val EXTRA_BASE_WEBVIEW_URL = "extra_base_webview_url"
        const val EXTRA_PUBLISHER = "extra_publisher"
    }

}
