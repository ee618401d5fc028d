package app.web

/** A screen whose WebView embeds can go fullscreen: ChromeClient kind 4 hands the video view to its [handler]. */
interface FullscreenVideoHost {
    val handler: FullscreenVideoHandler
}
