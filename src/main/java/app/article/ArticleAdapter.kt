/*
 * Turns a mixed list into article rows. getItemViewType gives a DetailItem its own type number, a
 * ContentHolder TYPE_RELATED and anything else TYPE_EMPTY. onCreateViewHolder maps that number to
 * a holder class, and onBindViewHolder fills the holder from the item's post. Most holders are
 * built with the adapter itself, so they can read its textSize, glide and listeners. setItems only
 * swaps the list, so the caller has to notify the adapter afterwards, as
 * ArticleDetailFragment.bindArticleContent does.
 */
package app.article

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.category2.PlaybackListener
import app.detail.ArticleActionListener
import app.detail.ContentHolder
import app.detail.DetailItem
import app.model.AccountEntity
import app.player.PlaybackSettings
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.common.SimplePostModel

/**
 * The article body: one row per content block (DetailItem, its type picks the holder), then the
 * related posts. actionHandler and shareHandler are the article screen, or null on other hosts.
 */
class ArticleAdapter(
    @JvmField val host: Any?,
    @JvmField val glide: RequestManager,
    @JvmField val actionHandler: ArticleDetailFragment?,
    @JvmField val shareHandler: ArticleDetailFragment?,
    @JvmField val clickListener: ArticleActionListener,
    @JvmField val showRelated: Boolean,
    @JvmField val webViewClickListener: PairConsumer,
    @JvmField val videoListConfig: PlaybackSettings
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at 18; the article screen replaces it with its text_size preference before it
     * attaches the adapter.
     */
    @JvmField var textSize = 18f
    @JvmField var itemWidth = 0
    @JvmField var account: AccountEntity? = null
    /**
     * Holds the caller's list by reference, and an empty list until setItems is called.
     */
    private var items: List<Any> = emptyList()
    /** The article screen, whose player the video rows (OfferPlayerViewHolder) use. */
    val videoContainer: PlaybackListener get() = host as PlaybackListener

    /**
     * Does not notify the RecyclerView, so without a notify call afterwards the list keeps showing
     * the old rows and count.
     */
    fun setItems(items: List<Any>) {
        this.items = items
    }

    fun setAccountEntity(account: AccountEntity?) {
        this.account = account
    }

    override fun getItemCount(): Int = items.size

    /**
     * For example, a DetailItem of type 52 becomes an ImageTextHolder row, and the related-posts
     * ContentHolder becomes row type 1000.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is DetailItem -> item.type
        is ContentHolder -> TYPE_RELATED
        else -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 45 gets LargeTextViewHolder, while an unlisted number such as 46 falls to
        // TextViewHolder2 with the same layout; both holders keep the type they were built for.
        return when (viewType) {
            45 -> LargeTextViewHolder(this, inflater.inflate(R.layout.item_article_text, parent, false), viewType)
            52 -> ImageTextHolder(this, inflater.inflate(R.layout.item_article_image, parent, false))
            10056 -> OfferPlayerViewHolder(this, inflater.inflate(R.layout.item_article_video, parent, false))
            53 -> ThumbnailHolder(this, inflater.inflate(R.layout.item_article_thumbnail, parent, false))
            59, 62, 85, 86, 87, 88, 104, 10051, 10054, 10055 ->
                WebPageHolder(inflater.inflate(R.layout.item_article_web, parent, false))
            79 -> ArticleEndHolder(inflater.inflate(R.layout.item_article_end, parent, false))
            TYPE_RELATED -> NestedListViewHolder(this, inflater.inflate(R.layout.item_article_related, parent, false), glide)
            78 -> TitleViewHolder(inflater.inflate(R.layout.item_article_header, parent, false))
            // These rows wrap a bare View, so they show nothing and have no share button.
            TYPE_EMPTY, 80 -> ArticleEndHolder(View(parent.context))
            else -> TextViewHolder2(this, inflater.inflate(R.layout.item_article_text, parent, false), viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null for the related row and for items that are not DetailItem, so the branches below
        // check it before use.
        val model = (items[position] as? DetailItem)?.post
        when (holder) {
            is TextViewHolder2 -> {
                // Falls back from the block's media HTML to section, then url, then an empty
                // string. A block with no media and a section of "<b>Hi</b>" shows a bold "Hi".
                holder.textView.text = Html.fromHtml(model?.media?.html() ?: model?.section ?: model?.url ?: "", Html.FROM_HTML_MODE_COMPACT)
                // Without this movement method, links in the rendered HTML would not respond to
                // taps.
                holder.textView.movementMethod = LinkMovementMethod.getInstance()
                holder.bindTextSize()
            }
            // the header row: the article's title
            is TitleViewHolder -> holder.textView.text = actionHandler?.postDetailsResult?.post?.title
            // PostContentParser keeps an image row's src in section and its caption in imageUrl
            is ImageTextHolder -> if (model != null) {
                glide.load(model.section).into(holder.imageView)
                holder.titleView.text = model.imageUrl
                holder.imageView.setOnClickListener(ArticleClickListener(holder, this, model, 2))
            }
            is ThumbnailHolder -> if (model != null) {
                glide.load(model.imageUrl()).into(holder.imageView)
                holder.textView.text = model.description
                holder.itemView.setOnClickListener(ArticleClickListener(holder, this, model, 3))
            }
            is WebPageHolder -> if (model != null) bindWebPage(holder, model)
            is OfferPlayerViewHolder -> {
                glide.load(model?.imageUrl()).into(holder.thumbnailView)
                holder.bind(model, position, RecyclerView.NO_POSITION, true, false)
            }
            is NestedListViewHolder -> holder.adapter.submitList((items[position] as ContentHolder).posts)
            is ArticleEndHolder -> holder.itemView.findViewById<View>(R.id.bt_share_end)?.setOnClickListener(ClickHandler(this, 0))
        }
    }

    private fun bindWebPage(holder: WebPageHolder, model: SimplePostModel) {
        // The WebView is made once per holder and kept on it, so a recycled holder reuses it.
        // JavaScript is switched on before the first load.
        val webView = holder.webView ?: WebView(holder.itemView.context).also {
            it.settings.javaScriptEnabled = true
            holder.container.addView(it)
            holder.webView = it
        }
        webView.setOnTouchListener(TouchClickListener(model, this, model.url ?: ""))
        // The post's url is the base URL, so relative links in the block resolve against it; a
        // block without media loads an empty page.
        webView.loadDataWithBaseURL(model.url, model.media?.outerHtml() ?: "", "text/html", "utf-8", null)
        holder.onPageFinished()
    }

    /** A row with nothing to bind but, at the end of the article, its share button. */
    class ArticleEndHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Row types for items that are not DetailItem: the related list and the empty row.
         */
        const val TYPE_RELATED = 1000
        const val TYPE_EMPTY = 1001
    }
}
