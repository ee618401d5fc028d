package app.article

/** Selects the bookmark row of one post for one account (FeedViewModel.subscriptionTrigger). */
data class BookmarkKey(@JvmField val postId: Long, @JvmField val accountId: Long) {
    val bookmarkId: Long get() = postId
    val userId: Long get() = accountId
}
