package app.detail

/**
 * The article's related-posts block: the current post left out, [posts] are shown in the nested
 * list row of ArticleAdapter. Written from its callers.
 */
class ContentHolder(@JvmField val posts: List<Post>)
