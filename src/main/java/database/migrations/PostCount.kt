package database.migrations

/**
 * The counters of one post with the account's bookmark flag; a post without counts is PostCount(id).
 */
data class PostCount(
    val id: Long,
    val likeCount: Int = 0,
    val shareCount: Int = 0,
    val readCount: Int = 0,
    val myLike: Int = 0,
    val myShare: Int = 0,
    val myRead: Int = 0,
    val commentCount: Int = 0,
    val isBookmarked: Boolean = false,
)
