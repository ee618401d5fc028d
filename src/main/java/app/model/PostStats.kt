package app.model

/**
 * Counters of one post, stored in the stats columns of posts.
 */
class PostStats {
    var site: String? = null
    var likeCount = 0
    var shareCount = 0
    var readCount = 0
    var myLike = 0
    var myShare = 0
    var myRead = 0
    var commentCount = 0
}
