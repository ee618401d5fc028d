package app.model

/**
 * One row of bookmarks: what an account keeps of a post (bookmark flag, read and video position).
 */
class Bookmark {
    @JvmField var accountId = 0L
    @JvmField var postId = 0L
    @JvmField var isBookmarked = false
    @JvmField var lastReadPosition = 0
    @JvmField var timestamp = 0L
    @JvmField var videoPosition = 0L
}
