package app.model

/**
 * One row of post_author_join: an author as shown on one post.
 */
class AuthorItem(@JvmField val postId: Long, @JvmField val authorId: Long) {
    @JvmField var name: String? = null
    @JvmField var organization: String? = null
    @JvmField var firstName: String? = null
    @JvmField var lastName: String? = null
    @JvmField var avatarUrl: String? = null
    @JvmField var photoUrl: String? = null
    @JvmField var twitterId: String? = null
    @JvmField var showTwitter: String? = null

    fun displayName(): String = name.orEmpty()
}
