package repository

import app.account3.PostRepository
import app.model.AuthorItem
import app.model.PostEntity

/**
 * Stores the post a push message announced (id, title, publish date) with its author's name, so it
 * can be opened from the notification.
 */
class SavePostTask(
    private val authorName: String?,
    private val articleId: Long,
    private val title: String?,
    private val publishDate: Long,
    private val repository: PostRepository
) : Runnable {
    override fun run() {
        val post = PostEntity()
        post.id = articleId
        post.title = title
        post.publishDate = publishDate
        repository.postDao.insertPost(post)
        val author = AuthorItem(articleId, 0L)
        author.name = authorName
        repository.accountJoinDao.insertAccounts(listOf(author))
    }
}
