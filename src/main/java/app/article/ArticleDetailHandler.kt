/*
 * Routes observed values into an article detail fragment: a selector fixed at construction picks
 * one of eleven numbered branches or a fallback, and each casts the incoming value to its own
 * type. Branch 0 turns a loaded post into display blocks, filters the related lists, then posts
 * the loading event and requests stored subscriptions. Branch 4 handles those subscriptions and
 * checks the pipaRequested flag that branch 0 sets. Other branches show countdown or offer UI as
 * dialogs, bottom sheets or a separate activity, and update the like, share, comment and bookmark
 * controls. All state lives on the fragment, which each branch reads and writes directly.
 */
package app.article

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.account3.PostWrapperState
import app.countdown.StickyCountdownListener
import app.offer2.PipaClickListener
import app.detail.ContentHolder
import app.detail.DetailItem
import app.dispatch.DispatchRunnable
import app.media.VideoUrls
import app.model.AccountEntity
import app.model.Bookmark
import app.profiles.LoadProfilesRequest
import app.model.PlaySubscription
import app.offer.OfferDialogFragment
import app.offer.OfferSubscriptionFragment
import app.offer2.CountDownEvent
import app.offer2.PipaAnalytics
import app.offer2.PipaUtils
import billing.SubscriptionStatus
import app.util2.AppUtils
import com.lorlevex.news.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.offer.OfferSubscriptionActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.response.RawCategory
import com.lorlevex.news.server.response.RawPostRecommended

/**
 * Each instance handles one kind of value, chosen by arity when it is built; invoke casts p1 with
 * as, so a value of another type throws ClassCastException.
 */
class ArticleDetailHandler(val fragment: ArticleDetailFragment, val arity: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (arity) {
            // Builds the article's display data from a loaded post. It runs only when the post or
            // its interactive mode differs from the stored result and the post has contentJson, so
            // repeating an identical state does nothing.
            0 ->                 run {
                val t = p1 as PostWrapperState
                val p = t.post
                if(fragment.postDetailsResult.post != p || fragment.postDetailsResult.isInteractive != t.isInteractive) {
                    p?.let { post ->
                        post.post.contentJson?.let { media ->
                            val result = PostWrapperState(t.post, t.categories, t.comments, t.attachments)
                            // The new result takes post, categories, comments and attachments from
                            // t, and active is copied onto it on its own line.
                            result.active = t.active
                            // The result is stored before any blocks are built because the
                            // related-posts step further down reads attachments and
                            // noRecommendation from fragment.postDetailsResult, not from t.
                            fragment.postDetailsResult = result
                            val featuredVideoUrl = post.post.featuredVideoUrl
                            // A featured video counts only when the field is non-empty and not the
                            // literal "false"; an embed URL for the post then clears t.active.
                            if(!featuredVideoUrl.isNullOrEmpty() && "false" != post.post.featuredVideoUrl) {
                                val postUrl = post.url ?: ""
                                if (VideoUrls.isEmbedUrl(postUrl)) {
                                    t.active = false
                                }else if(postUrl.contains("vimeo.com")){
                                }
                            }

                            // parse content blocks
                            val interactive = t.isInteractive
                            val detailHolder = fragment.commentsHolder
                            // timestamp holds the post id; the recommended, comments and related
                            // lists below drop any entry with this id so the open article isn't
                            // listed as its own suggestion.
                            detailHolder.timestamp = post.post.id
                            detailHolder.blocks = ArrayList()
                            // View type 74 needs both a usable featured video and a non-empty post
                            // URL; any other combination gets 73.
                            if(!featuredVideoUrl.isNullOrEmpty() && "false" != post.post.featuredVideoUrl
                                && !TextUtils.isEmpty(post.url)){
                                //Check feed layout
                                post.post.viewType = 74
                            }else{
                                post.post.viewType = 73
                            }
                            detailHolder.post = post
                            // parseContentJson is called before entries is read; textItems and
                            // models are cleared first so items from an earlier post don't remain.
                            post.parseContentJson()
                            val posts = detailHolder.textItems
                            posts.clear()
                            val models = detailHolder.models
                            models.clear()
                            val entries = post.entries
                            detailHolder.convertContentItems(entries)

                            post.labels?.let { labels ->
                                for (label in labels) {
                                    // Only labels whose showTwitter is exactly "on" add a follow
                                    // line, and that model carries the HTML text in its url field.
                                    if("on" == label.showTwitter) {
                                        val name = label.name
                                        val handle = label.twitterId
                                        val twitterModel = SimplePostModel()
                                        twitterModel.type = 86
                                        twitterModel.url =
                                            "Follow $name on Twitter: <a href=\"https://twitter.com/$handle\" target=\"_blank\">@$handle</a>"
                                        models.add(twitterModel)
                                    }
                                }
                            }

                            val section = post.post.topCatName
                            // A null or empty topCatName adds no section item.
                            if(!TextUtils.isEmpty(section)) {
                                //Add section module
                                val sectionItem = SimplePostModel()
                                sectionItem.type = 89
                                sectionItem.section = section
                                models.add(sectionItem)
                            }

                            // posts is rebuilt as a header item (type 78, id 0), then every model
                            // in order with ad items (type 80) slotted in, then an end item (type
                            // 79) whose id is the final count plus one.
                            var index = 0
                            val listItem = SimplePostModel()
                            listItem.id = 0
                            listItem.type = 78
                            posts.add(listItem)
                            for (j in 0 until models.size) {
                                val model = models[j]
                                posts.add(model)
                                // The last two models are never counted, so no ad can follow them;
                                // with one or two models nothing is counted at all.
                                if (j < models.size - 2) {
                                    when(model.type) {
                                        // These types can raise index only to a value with
                                        // remainder 6, never onto a multiple of 7, so they never
                                        // trigger an ad themselves. Example: at index 6 a type 58
                                        // item keeps it at 6, then an item of any other type makes
                                        // it 7 and an ad with id 7 follows that item.
                                        67, 58, 48, 47, 10057-> {
                                            if (index % 7 != 6) {
                                                index++
                                            }
                                        }

                                        else-> {
                                            index++
                                            // an ad slot follows every seventh counted item
                                            if (index % 7 == 0) {
                                                val adView = SimplePostModel()
                                                // The ad id is the running count (7, 14, 21, ...),
                                                // so ads get distinct ids within one build.
                                                adView.id = index.toLong()
                                                adView.type = 80
                                                posts.add(adView)
                                            }
                                        }
                                    }
                                }
                            }
                            val endModel = SimplePostModel()
                            endModel.type = 79
                            // Example: after fourteen counted items index is 14, so the end item
                            // gets id 15.
                            endModel.id = index + 1L
                            posts.add(endModel)
                            // Interactive mode turns the full list into blocks, with header, ads
                            // and end item; otherwise only the bare models become blocks.
                            if(interactive) {
                                for (m in posts) {
                                    val itemModel = DetailItem(m as SimplePostModel, m.type)
                                    detailHolder.blocks.add(itemModel)
                                }
                            }else {
                                for (m in models) {
                                    val itemModel = DetailItem(m as SimplePostModel, m.type)
                                    detailHolder.blocks.add(itemModel)
                                }
                            }
                            // The categories value feeds the recommended list; a null or empty
                            // list leaves contentHolder as it was.
                            if(t.categories!=null){
                                val list = t.categories as List<RawPostRecommended>
                                if(!list.isNullOrEmpty()) {
                                    val recommendedData: MutableList<RawPostRecommended> = ArrayList()
                                    for (article in list) {
                                        val timestamp = detailHolder.timestamp
                                        if (article.id != timestamp) {
                                            recommendedData.add(article)
                                        }
                                    }
                                    val contentHolder = ContentHolder(recommendedData)
                                    detailHolder.contentHolder = contentHolder
                                }
                            }

                            // comments supply pendingItems. A fresh list replaces the old one only
                            // when there is at least one entry, and it can still end up empty if
                            // the only entry is the open post.
                            if(t.comments!= null){
                                val list = t.comments as List<RawPostRecommended>
                                if(!list.isNullOrEmpty()) {
                                    detailHolder.pendingItems = ArrayList()
                                    for (rawPostRecommended in list) {
                                        val timestamp = detailHolder.timestamp
                                        if (rawPostRecommended.id != timestamp) {
                                            detailHolder.pendingItems?.add(rawPostRecommended)
                                        }
                                    }
                                }
                            }

                            // Related posts are used only when noRecommendation is false. A
                            // null post hides them.
                            val groupedPosts = if (
                                fragment.postDetailsResult.post?.post?.noRecommendation == false
                            ) fragment.postDetailsResult.attachments as List<RawPostRecommended>? else null

                            // groupItems is replaced whenever related posts are allowed and
                            // attachments is non-null, even when that list is empty.
                            if(groupedPosts!= null){
                                val list = groupedPosts
                                detailHolder.groupItems = ArrayList()
                                for (article in list) {
                                    val timestamp = detailHolder.timestamp
                                    if (article.id != timestamp) {
                                        detailHolder.groupItems?.add(article)
                                    }
                                }
                            }

                            // Binding runs after every holder list is filled; referrerDetail is
                            // set after binding, from the stored post's URL or as empty.
                            fragment.bindArticleContent()
                            fragment.referrerDetail = fragment.postDetailsResult.post?.url ?: ""
                            val list = ArrayList<String>()
                            // countryJson is parsed as a list of categories, and each one becomes
                            // "slug-id"; for example, slug world and id 12 give "world-12". A
                            // failed parse, which is caught and ignored, or an empty result leaves
                            // pendingComments as an empty list.
                            val json = post.post.countryJson ?: ""
                            var categories: List<RawCategory>? = null
                            try {
                                val categoryAdapter = Moshi.Builder().build().adapter<List<RawCategory>>(
                                    Types.newParameterizedType(
                                        MutableList::class.java,
                                        RawCategory::class.java
                                    ))
                                categories = categoryAdapter.fromJson(json)
                            }catch (e: Exception){
                                //ignore it
                            }
                            if(!categories.isNullOrEmpty()){
                                for(category in categories){
                                    list.add("${category.categorySlug}-${category.categoryId}")
                                }
                            }
                            fragment.pendingComments = list
                            // loadingEvent receives the referrer URL. pipaRequested is set before
                            // the subscriptions request, so a subscriptions update triggered by
                            // that request finds the flag already true.
                            fragment.articleViewModel.loadingEvent.setValue(fragment.referrerDetail)
                            fragment.pipaRequested = true
                            // then the stored subscriptions flow (as on the settings screen), and with them this read's rules (arity 4)
                            fragment.pendingVideoViewModel.value.localSubscriptionsSource.value = LoadProfilesRequest()
                        }
                    }
                }
            }
            // Stores the signed-in account, then loads the cached product for this article and the
            // expired product for that account.
            1 ->                 run {
                val it = p1 as AccountEntity
                fragment.currentAccount = it
                fragment.articleViewModel.loadCachedProduct(it, fragment.articleId, it.id)
                fragment.articleViewModel.loadExpiredProduct(it)
            }
            // Shows a countdown message in one of three forms chosen by item.style: dialog, offer,
            // or the inline bottom sheet for any other style. A null event does nothing.
            2 ->                 run {
                val e = p1 as CountDownEvent?
                if(e==null) return Unit
                val item = e.item
                var countdownText = item?.html
                if(TextUtils.isEmpty(item?.templateType))
                    // With no templateType, $1 and $2 in the HTML are replaced by the player's two
                    // placeholder values, so "$1 of $2" with 3 and 5 becomes "3 of 5". With a
                    // templateType the HTML is used as is.
                    countdownText = item?.html?.replace("\$1", fragment.playerViewModel.firstPlaceholderValue.toString())?.replace("\$2", fragment.playerViewModel.secondPlaceholderValue.toString())

                // Without an attached activity the branch ends before any UI is built.
                val activity = fragment.activity ?: return Unit
                val handler = fragment.articleDeleteHandler
                if(e.item!=null && "dialog" == e.item?.style) {
                    if(TextUtils.isEmpty(item?.templateType))
                        countdownText = item?.html?.replace("\$1", fragment.playerViewModel.firstPlaceholderValue.toString())?.replace("\$2", fragment.playerViewModel.secondPlaceholderValue.toString())

                    // The click target exists only for a non-null item, which this branch already
                    // ensures; e.flag decides whether the dialog may be closed.
                    val target = e.item?.let { PipaClickListener(it, handler, fragment.myEvent, null, activity) }
                    if (countdownText != null) {
                        val closable = e.flag
                        val listener = StickyCountdownListener(fragment, target)
                        val hostActivity = fragment.activity
                        if (hostActivity != null) {
                            val fragmentManager = hostActivity.supportFragmentManager
                            // The message and closable flag are passed as arguments under these
                            // keys, and the tag names the shown dialog in the fragment manager.
                            val dialog = MessageDialogFragment()
                            dialog.listener = listener
                            val bundle = Bundle()
                            bundle.putString("message", countdownText)
                            bundle.putBoolean("closable", closable)
                            dialog.arguments = bundle
                            dialog.show(fragmentManager, "fragment_sticky_countdown")
                        }
                    }
                } else if(e.item != null && "offer" == e.item?.style){
                    val parameters = item ?: return Unit
                    // Only the first Google offer is used; with no item or no offers the branch
                    // ends silently.
                    val product = parameters.googleOffers.firstOrNull() ?: return Unit
                    var template: String? = product.title
                    // The product title is the message template, falling back to the item's HTML
                    // when the title is empty.
                    if(TextUtils.isEmpty(template)){
                        template = e.item?.html
                    }
                    if(template != null) {
                        val closeable = e.flag
                        val skuIds = ArrayList<String>()
                        skuIds.add(product.productId)
                        // Details for the single product id are requested from billing, and a
                        // ProductPriceBinder observes subscriptionsLiveData for as long as the
                        // view lifecycle lasts.
                        fragment.billingClientLifecycle.querySubscriptionDetails(skuIds)
                        fragment.youTubeViewModel.value.subscriptionsLiveData.observe(fragment.viewLifecycleOwner, FunctionObserver(ProductPriceBinder(product, fragment, template, closeable), 0))
                    }
                } else {
                    try {
                        if(countdownText != null && item!= null)
                            // For any other style the sheet is filled only when both text and item
                            // exist, but it is shown (0 is View.VISIBLE) in every case. The close
                            // button is visible when e.flag is true and gone (8) otherwise.
                            PipaUtils.prepareStickyCountdown(activity, handler, null, fragment.bottomSheetTitle, fragment.bottomSheetButton, countdownText, item, fragment.eventTracker)
                        fragment.layoutBottomSheet.setVisibility(0)
                        val close = e.flag
                        fragment.bottomSheetCloseButton.setVisibility(if(close) 0 else 8)
                    } catch(ex: Exception){
                        ex.printStackTrace()
                    }
                }
            }
            // Presents a subscription offer in one of three ways: dialog style opens a dialog,
            // bottom or inline placement opens a bottom sheet, and anything else opens
            // OfferSubscriptionActivity. A null event or missing activity does nothing.
            3 ->                 run {
                val param = p1 as CountDownEvent?
                if(param==null) return Unit
                val activity = fragment.activity ?: return Unit
                if(param.item!=null&&"dialog" == param.item?.style) {
                    val parameters = param.item
                    val closable = param.flag
                    val listener = FragmentHolder(fragment)
                    val hostActivity = fragment.activity
                    if (hostActivity != null && parameters != null) {
                        val fragmentManager = hostActivity.supportFragmentManager
                        val dialog = OfferDialogFragment()
                        dialog.listener = listener
                        val bundle = Bundle()
                        var parametersJson: String? = null
                        try {
                            // The offer parameters are passed as a JSON string, and if
                            // serialization fails the "parameter" argument is null. Post type 0
                            // and an empty article id are passed, and extra_bool carries the
                            // closable flag.
                            parametersJson = Moshi.Builder().build().adapter(RawOfferParameters::class.java).toJson(parameters)
                        } catch (ex: Exception) {
                            //ignore it
                        }
                        bundle.putString("parameter", parametersJson)
                        bundle.putInt("extra_post_type", 0)
                        bundle.putString("extra_article_id", "")
                        bundle.putBoolean("extra_bool", closable)
                        dialog.arguments = bundle
                        dialog.show(fragmentManager, "fragment_offer_subscription")
                    }
                } else {
                    //Check location
                    if(param.item!=null && param.item?.isBottomOrInline()==true) {
                        // Playback is paused before the bottom sheet is built; its arguments use
                        // the same keys and values as the dialog case.
                        fragment.pausePlaybackForPaywall()
                        val parameters = param.item
                        val closable = param.flag
                        val listener = ItemViewFinder(fragment)
                        val hostActivity = fragment.activity
                        if (hostActivity != null && parameters != null) {
                            val fragmentManager = hostActivity.supportFragmentManager
                            val bottomSheet = OfferSubscriptionFragment()
                            bottomSheet.itemViewFinder = listener
                            val bundle = Bundle()
                            var parametersJson: String? = null
                            try {
                                parametersJson = Moshi.Builder().build().adapter(RawOfferParameters::class.java).toJson(parameters)
                            } catch (ex: Exception) {
                                //ignore it
                            }
                            bundle.putString("parameter", parametersJson)
                            bundle.putInt("extra_post_type", 0)
                            bundle.putString("extra_article_id", "")
                            bundle.putBoolean("extra_bool", closable)
                            bottomSheet.arguments = bundle
                            bottomSheet.show(fragmentManager, "bottom_sheet_offer_subscription")
                        }
                        Log.d("ArticleDetailFragment", "AAA showOfferSubscriptionInline")
                    }else {
                        val offerJson = Moshi.Builder().build().adapter(RawOfferParameters::class.java).toJson(param.item)
                        activity.startActivity(Intent(activity, OfferSubscriptionActivity::class.java).putExtra("offer_parameter", offerJson))
                        // When flag is false the video fragment is closed after the offer activity
                        // has been started.
                        if (!param.flag) {
                            fragment.closeVideoFragment()
                        }
                    }
                }
            }
            4 ->                 run {
                // Handles the user's stored subscriptions. A null or empty list marks first load
                // and sets filterLive to true, and the toolbar menu is redrawn in every case.
                val subscriptions = p1 as List<PlaySubscription>?
                Log.d("ArticleDetailFragment", "billingViewModel subscriptions changed")
                val isEmpty = subscriptions == null || subscriptions.isEmpty()
                fragment.isFirstLoad = isEmpty
                fragment.articleViewModel.filterLive.setValue(isEmpty)
                fragment.toolbar.invalidateMenu()
                // This block runs only after branch 0 has made its request: it hides the paywall
                // placeholder and bottom sheet, drops pending tasks, and observes subscriptions
                // for linkUrl, or for referrerDetail when linkUrl is empty.
                if(fragment.pipaRequested) {
                    Log.d("ArticleDetailFragment", "mPipaRequested so hide paywall template")
                    fragment.webViewPlaceholder?.visibility = View.GONE
                    fragment.layoutBottomSheet.setVisibility(View.GONE)
                    fragment.pendingTasks.clear()
                    val originalUrl: String = if(TextUtils.isEmpty(fragment.linkUrl)) fragment.referrerDetail?:"" else fragment.linkUrl?:""
                    fragment.observeSubscriptions(originalUrl)
                }
                var isInvalid = false
                // The scan stops at the first subscription that is NOT_SURE or EXPIRED (invalid)
                // or ACTIVE with a sku equal to sharedTitle (valid), skipping all others, so order
                // decides. Example: [ACTIVE other sku, EXPIRED] ends invalid, while [ACTIVE
                // matching sku, EXPIRED] ends valid.
                for (s in subscriptions!!) {
                    val status: SubscriptionStatus = s.statusAt(PipaAnalytics.getElapsedTime())
                    if (status == SubscriptionStatus.NOT_SURE || status == SubscriptionStatus.EXPIRED) {
                        isInvalid = true
                        break
                    }
                    if (status != SubscriptionStatus.ACTIVE) {
                        continue
                    }
                    val selectedSku = fragment.sharedTitle
                    if (selectedSku == null || selectedSku != s.sku) {
                        continue
                    }
                    isInvalid = false
                    break
                }
                //Refresh subscriptions
                val shouldRefresh = (fragment.currentAccount != null && fragment.currentAccount?.loggedIn==true
                    && fragment.sharedPrefs.prefs.getBoolean("pending_subs_refresh", false)) || subscriptions.isEmpty() || isInvalid
                // A refresh is wanted for a logged-in account with the pending_subs_refresh
                // preference set, for an empty list, or for an invalid result. It runs at most
                // once because subscriptionsRefreshed stays true, and without an account no call
                // is made but the flag is still set.
                if(shouldRefresh && !fragment.subscriptionsRefreshed){
                    Log.d("ArticleDetailFragment", "AAA refreshSubscriptions()")
                    fragment.currentAccount?.let{
                        fragment.youTubeViewModel.value.refreshSubscriptions(it)
                    }
                    fragment.subscriptionsRefreshed = true
                }
            }
            5 ->                 run{
                // The order id is not used; any update here re-runs observeSubscriptions with the
                // same URL choice as branch 4.
                val orderId = p1 as String?
                val originalUrl: String = if(TextUtils.isEmpty(fragment.linkUrl)) fragment.referrerDetail?:"" else fragment.linkUrl?:""
                fragment.observeSubscriptions(originalUrl)
            }
            6 ->                 run {
                // A new category rebinds the content only when the holder already has a post.
                fragment.currentCategory = p1 as String?
                if(fragment.commentsHolder.post != null)
                    fragment.bindArticleContent()
            }
            7 ->                 run{
                val count = p1 as Int?
                if (count != null) {
                    // Negative counts show as 0, and null falls back to the plain like label.
                    fragment.likeTextView.text = fragment.getString(R.string.liked_format, AppUtils.formatCount(if(count<0) 0 else count))
                } else {
                    fragment.likeTextView.text = fragment.getString(R.string.like)
                }
            }
            8 ->                 run {
                val count = p1 as Int?
                if (count != null) {
                    // Same rule as likes: negative counts show as 0, and null shows the plain
                    // share label.
                    fragment.sharedTextView.text = fragment.getString(R.string.shared_format, AppUtils.formatCount(if(count<0) 0 else count))
                } else {
                    fragment.sharedTextView.text = fragment.getString(R.string.share)
                }
            }
            9 ->                 run {
                val isLiked = p1 as Int?
                if (isLiked != null) {
                    // Only 1 counts as liked, and any other non-null value shows the outlined
                    // icon; null leaves both the icon and the flag unchanged.
                    val resourceId =
                        if (isLiked == 1) R.drawable.ic_thumb_up_black_24dp else R.drawable.ic_thumb_up_outlined
                    fragment.isLiked = isLiked == 1
                    fragment.btLike.setImageResource(resourceId)
                }
            }
            10 ->                 run {
                val count = p1 as Int?

                if (count != null) {
                    // count selects the plural form and also fills the format; null shows the
                    // plain comment label.
                    fragment.commentTextView.setText(
                        fragment.getResources().getQuantityString(
                            R.plurals.comments_plural,
                            count,
                            count
                        )
                    )
                } else {
                    fragment.commentTextView.text = fragment.getString(R.string.comment)
                }
            }
            else ->                 run {
                // A bookmarked model sets the flag and posts a DispatchRunnable with arity 4 on
                // the main handler after 300 ms; a null or unbookmarked model marks the fragment
                // loaded instead.
                val model = p1 as Bookmark?
                if (model != null && model.isBookmarked) {
                    fragment.isBookmarked = true
                    val handleBookmarkRunnable =
                        DispatchRunnable(4, fragment, model)
                    fragment.mainHandler.postDelayed(handleBookmarkRunnable, 300)
                } else {
                    fragment.isLoaded = true
                    fragment.isBookmarked = false
                }
                // The icon is updated only when a post is loaded and its comments are enabled
                // (enableComment).
                if(fragment.postDetailsResult.post!=null && fragment.postDetailsResult.post?.post?.enableComment==true) {
                    if (fragment.isBookmarked) {
                        fragment.commentButton.setImageResource(R.drawable.ic_saved_24dp)
                    } else {
                        fragment.commentButton.setImageResource(R.drawable.ic_save_outlined_24dp)
                    }
                }
                // The menu is redrawn on every bookmark update, whether or not the icon changed.
                fragment.toolbar.invalidateMenu()
            }
        }
        // Every branch, including the early exits, returns Unit, so callers get no result value.
        return Unit
    }
}
