package app.article

/** Told when a row's WebView has finished loading its page (WebPageHolder). */
interface PageListener {
    fun onPageFinished()
}
