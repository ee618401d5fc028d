/*
 * A WebChromeClient whose behaviour is selected by kind, with target cast to the host that matches
 * that kind. Kinds 0 to 3 drive the host's progress bar from page-load progress. Kind 4 passes
 * fullscreen custom views to a FullscreenVideoHost handler and supplies a fallback video poster.
 * Kind 3 also grants protected-media permission. Every other combination falls through to the
 * WebChromeClient default, and a target of the wrong type for its kind throws ClassCastException
 * on the first callback.
 */
package app.article

import android.graphics.Bitmap
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.category2.WebViewFragment
import app.web.FullscreenVideoHost
import com.lorlevex.news.features.articledetails.PartnerPostActivity

open class ChromeClient(private val target: Any, private val kind: Int) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        when (kind) {
            0 -> (target as CommentFragment).apply {
                // The bar is shown again when a new load reports less than 100 after an earlier
                // load hid it, and it is hidden at exactly 100, so reports of 30 and then 100 show
                // the bar and then hide it.
                if (newProgress < 100 && progressBar.visibility == View.GONE) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }

            1 -> (target as ArticleDetailFragment2).apply {
                if (newProgress < 100 && progressBar.visibility == View.GONE) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }

            2 -> (target as PartnerPostActivity).apply {
                // This host's progressBar is nullable, so the !! throws if progress arrives while
                // it is still null.
                if (newProgress < 100 && progressBar!!.visibility == View.GONE) {
                    progressBar!!.visibility = View.VISIBLE
                }
                progressBar!!.progress = newProgress
                if (newProgress == 100) {
                    progressBar!!.visibility = View.GONE
                }
            }

            3 -> (target as WebViewFragment).apply {
                if (newProgress < 100 && progressBar!!.visibility == View.GONE) {
                    progressBar!!.visibility = View.VISIBLE
                }
                progressBar!!.progress = newProgress
                if (newProgress == 100) {
                    progressBar!!.visibility = View.GONE
                }
            }

            else -> super.onProgressChanged(view, newProgress)
        }
    }

    override fun getDefaultVideoPoster(): Bitmap? = when (kind) {
        // If the default poster is null, a 1x1 RGB_565 bitmap is returned instead, so the video
        // element still gets a poster.
        4 -> super.getDefaultVideoPoster() ?: Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
        else -> super.getDefaultVideoPoster()
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback) = when (kind) {
        4 -> {
            // After the default handling, the handler shows the view and receives a callback that
            // calls onCustomViewHidden when the handler dismisses it.
            super.onShowCustomView(view, callback)
            (target as FullscreenVideoHost).handler.show(view) { callback.onCustomViewHidden() }
            // Unit gives this branch the same type as the else branch, which returns the Unit from
            // super.
            Unit
        }
        else -> {
            super.onShowCustomView(view, callback)
        }
    }

    override fun onHideCustomView() {
        when (kind) {
            4 -> {
                // The handler's hide() runs after the default handling, so it mirrors the show in
                // onShowCustomView.
                super.onHideCustomView()
                (target as FullscreenVideoHost).handler.hide()
            }
            else -> {
                super.onHideCustomView()
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest) {
            when (kind) {
                3 -> {
                    val requestedResources = request.resources
                    for (r in requestedResources) {
                        // Only the protected-media resource is granted, even if other resources
                        // were requested too; a request without it goes to the default handling,
                        // which denies it.
                        if (r == PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID) {
                            // Grant EME permission
                            request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
                            return
                        }
                    }
                    super.onPermissionRequest(request)
                }
                else -> {
                    super.onPermissionRequest(request)
                }
            }

    }
}
