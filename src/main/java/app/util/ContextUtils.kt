/*
 * Starts SettingPageActivity by class name within the calling context's own package, passing the
 * page id and title as intent extras.
 */
package app.util

import android.content.Context
import android.content.Intent

object ContextUtils {
    /** Opens the static page [pageId] under [title] in SettingPageActivity. */
    @JvmStatic
    fun openPage(context: Context, title: String, pageId: Long) {
        context.startActivity(
            Intent().setClassName(context, "com.lorlevex.news.features.setting.SettingPageActivity")
                .putExtra("extra_article_id", pageId)
                .putExtra("extra_article_title", title),
        )
    }
}
