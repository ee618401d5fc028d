package app.model

/**
 * Counters of one post, stored in the stats columns of posts.
 */
class PostStats {
    @JvmField var site: String? = null
    @JvmField var likeCount = 0
    @JvmField var shareCount = 0
    @JvmField var readCount = 0
    @JvmField var myLike = 0
    @JvmField var myShare = 0
    @JvmField var myRead = 0
    @JvmField var commentCount = 0
}
