package app.model

/**
 * One row of post_author_join: an author as shown on one post.
 */
class AuthorItem(val postId: Long, val authorId: Long) {
    var name: String? = null
    var organization: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var avatarUrl: String? = null
    var photoUrl: String? = null
    var twitterId: String? = null
    var showTwitter: String? = null
}
