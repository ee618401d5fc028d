package webview

/**
 * Host of a web page fragment's CustomWebView: WebViewFragment hands the nearest ancestor fragment
 * (or else the activity) implementing this to its view. Nothing calls it back yet.
 */
interface FragmentCallbacks
