package database.migrations

/**
 * One bookmarked post as BookmarkCallable reads it, by column position, with the post's authors.
 */
class ArticleItem {
    @JvmField var id = 0L
    @JvmField var videoId: String? = null
    @JvmField var updatedDate = 0L
    @JvmField var formattedDate: String? = null
    @JvmField var title: String? = null
    @JvmField var publishDate = 0L
    @JvmField var liveStream = false
    @JvmField var authors: ArrayList<*>? = null
}
