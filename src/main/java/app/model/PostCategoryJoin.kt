package app.model

/**
 * One row of post_category_join: a category as shown on one post.
 */
class PostCategoryJoin(@JvmField val postId: Long, @JvmField val categoryId: Int) {
    @JvmField var slug: String? = null
    @JvmField var name: String? = null
    @JvmField var link: String? = null
    @JvmField var imgUrl: String? = null
    @JvmField var mainCategory = false
}
