package app.account2

import app.detail.DetailItem
import com.lorlevex.news.db.entities.PostWrapper
import app.article.PostContentParser
import app.model.ContentItem

/**
 * What a static page (SettingPageActivity) shows of its post: the post, its content blocks
 * (postModels) and the rows built from them (items). StateObserver kind 10 fills it.
 */
class ArticleDetailsPresenter {
    var post: PostWrapper? = null
    var items: ArrayList<DetailItem> = ArrayList()
    val postModels: ArrayList<Any?> = ArrayList()
    /** Phones stay in portrait unless this is set. */
    var allowRotation = false

    /** The content blocks as the rows the article page shows for them (PostContentParser's models). */
    fun addBlocks(blocks: ArrayList<ContentItem>) {
        postModels.addAll(PostContentParser().also { it.convertContentItems(blocks) }.models)
    }
}
