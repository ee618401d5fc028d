package app.web

import android.content.Context
import android.content.Intent
import com.lorlevex.news.features.articledetails.PartnerPostActivity

/** Opens a web page in the app's web screen (PartnerPostActivity). Written from its caller. */
object TrackUtils {
    /** The page loads [url] under the toolbar title [title]. */
    fun openUrl(context: Context, url: String, title: String) {
        context.startActivity(
            Intent(context, PartnerPostActivity::class.java)
                .putExtra(PartnerPostActivity.EXTRA_ARTICLE_URL, url)
                .putExtra(PartnerPostActivity.EXTRA_TOOLBAR_TITLE, title)
        )
    }
}
