/*
 * Holds a container frame, a loading view and an optional WebView reference, and hides the loading
 * view when PageListener reports that the page finished.
 */
package app.article

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class WebPageHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView), PageListener {

    val container: FrameLayout = itemView.findViewById(R.id.container)
    val loadingView: View = itemView.findViewById(R.id.loading_view)

    var webView: WebView? = null

    override fun onPageFinished() {
        loadingView.visibility = View.GONE
    }
}
