package app.account2

import app.detail.DetailItem
import com.lorlevex.news.db.entities.PostWrapper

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

    fun addBlocks(blocks: List<Any?>) {
        postModels.addAll(blocks)
    }
}
