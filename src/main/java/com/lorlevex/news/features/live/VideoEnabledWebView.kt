package com.lorlevex.news.features.live

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * WebView that keeps the chrome client it was given, so the page's fullscreen video can be
 * closed from outside through [videoChromeClient].onHideCustomView().
 */
class VideoEnabledWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr) {

    var videoChromeClient: WebChromeClient? = null

    override fun setWebChromeClient(client: WebChromeClient?) {
        videoChromeClient = client
        super.setWebChromeClient(client)
    }
}
