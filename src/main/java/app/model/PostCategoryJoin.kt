package app.model

/**
 * One row of post_category_join: a category as shown on one post.
 */
class PostCategoryJoin(val postId: Long, val categoryId: Int) {
    var slug: String? = null
    var name: String? = null
    var link: String? = null
    var imgUrl: String? = null
    var mainCategory = false
}
