package app.detail

/** A list host told of a row's actions: share/bookmark/comment buttons, bookmark toggle and open. */
interface ArticleActionListener {
    fun onPostAction(post: Post, action: Int)

    fun onBookmarkClick(post: Post)

    fun onItemClick(post: Post)
}
