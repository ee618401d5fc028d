package database.migrations

/**
 * One bookmarked post as BookmarkCallable reads it, by column position, with the post's authors.
 */
class ArticleItem {
    @JvmField var id = 0L
    @JvmField var label: String? = null
    @JvmField var date = 0L
    @JvmField var body: String? = null
    @JvmField var imageUrl: String? = null
    @JvmField var accountId = 0L
    @JvmField var bookmarked = false
    @JvmField var authors: ArrayList<*>? = null
}
