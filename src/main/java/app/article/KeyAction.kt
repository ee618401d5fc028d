/*
 * An OnKeyListener that makes the back key step back through a web view's history before it leaves
 * the screen. The value of i picks the host that data is cast to: 0 is CommentFragment, 1
 * ArticleDetailFragment2, 2 PartnerPostActivity and 3 WebViewFragment. The listener returns true,
 * consuming the key, only when the view went back; otherwise false lets the host handle back as
 * usual.
 */
package app.article

import android.view.KeyEvent
import android.view.View
import app.category2.WebViewFragment
import com.lorlevex.news.features.articledetails.PartnerPostActivity
import android.view.View.OnKeyListener

class KeyAction(private val data: Any, private val i: Int) : OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (i) {
            0 -> {
                // Only key-down is handled, so a single press goes back one page and not two. The
                // !! requires a non-null event.
                if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((data as CommentFragment).webView.canGoBack()) {
                        data.webView.goBack()
                        return true
                    }
                }
                return false
            }
            1 -> {
                if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((data as ArticleDetailFragment2).webView.canGoBack()) {
                        data.webView.goBack()
                        return true
                    }
                }
                return false
            }
            2 -> {
                if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // This activity's webView is nullable; when it is null the comparison with
                    // true fails and the key is not consumed.
                    if ((data as PartnerPostActivity).webView?.canGoBack() == true) {
                        data.webView?.goBack()
                        return true
                    }
                }
                return false
            }
            3 -> {
                if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((data as WebViewFragment).webView.canGoBack()) {
                        data.webView.goBack()
                        return true
                    }
                }
                return false
            }
            else -> return false
        }

    }


}
