package app.model

/**
 * One row of bookmarks: what an account keeps of a post (bookmark flag, read and video position).
 */
class Bookmark {
    var accountId = 0L
    var postId = 0L
    var isBookmarked = false
    var lastReadPosition = 0
    var timestamp = 0L
    var videoPosition = 0L
}
