package app.dortadex.ui

import app.detail.Post
import com.lorlevex.news.features.home.top.HomeNewsPost

/**
 * A post row of the DortaDex page: the feed post shown with the given view type.
 */
class PostItem(override val epochViewType: Int, val post: HomeNewsPost) : Post by post, DortaDexRow {
    val imageUrl: String? get() = post.imageUrl()
    val thumbnailUrl: String get() = post.thumbnailUrl()
    val category: String get() = post.rawPost.primaryCatName
    val publishedAt: Long get() = post.displayDate()
    val type: Int get() = epochViewType
    /** The title's emphasis picks its text style; the feed's posts carry none, so all take the plain one. */
    val titleStyle: TitleStyle get() = TitleStyle(0)
}

class TitleStyle(val emphasis: Int)
