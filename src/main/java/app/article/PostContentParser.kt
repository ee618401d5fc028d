/*
 * Turns a post's ContentItem blocks into SimplePostModel entries, giving each a numeric type from
 * its tag and the markup it contains, and also reports reading progress and whether the post has a
 * special view type. convertContentItems appends to models in input order and never clears it, so
 * calling it twice on the same input duplicates every entry. Each item is tested against a chain
 * of conditions from top to bottom, and only the first match applies. computeProgressPercent reads
 * post.entries and stores each entry's measured text length back on the entry, so later calls skip
 * the parsing.
 */
package app.article

import android.net.Uri
import android.util.Log
import app.dispatch.CommonUtils
import app.detail.ContentHolder
import app.model.ContentItem
import org.jsoup.Jsoup as HtmlParser
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.db.entities.PostWrapper
import org.jsoup.nodes.Element

class PostContentParser {

    var timestamp: Long = 0
    @JvmField var post: PostWrapper? = null
    @JvmField var contentHolder: ContentHolder? = null
    /**
     * Set to true once any infogram embed is converted; nothing here sets it back to false.
     */
    var hasInfogram: Boolean = false

    /**
     * Output of convertContentItems, filled in the order the items arrive.
     */
    val models = ArrayList<SimplePostModel>()
    val textItems = ArrayList<Any>()

    var groupItems: ArrayList<Any>? = null
    @JvmField var pendingItems: ArrayList<Any>? = null

    @JvmField var blocks = ArrayList<Any>()

    /**
     * Adds zero, one or several models per item. Any p item with non-null content goes down the
     * first branch, so the later p branches (video, pullquote, relatedcoverage, img) run only for
     * p items whose content is null.
     */
    fun convertContentItems(contentItems: ArrayList<ContentItem>) {

        for (item in contentItems) {

            val html = item.content

            // The raw content is parsed on its own, and this branch adds exactly one model in
            // every case except a Vimeo iframe, which adds none.
            if (item.tag == "p" && html != null) {

                val parent = HtmlParser.parse(html)

                val blockquote = parent.selectFirst("blockquote")

                // Only the first blockquote is checked, so a tweet blockquote that comes after
                // another blockquote falls through to the later checks.
                if (blockquote != null && blockquote.hasClass("twitter-tweet")) {

                    // Twitter embed
                    models.add(SimplePostModel().apply {
                        type = 10051
                        // The model's media is the first webview element, which may be absent; the
                        // base URI is set only when one is found.
                        media = parent.selectFirst("webview")
                        media?.setBaseUri("https://twitter.com")
                    })

                } else if (parent.selectFirst("div.fb-post, div.fb-video") != null) {

                    // Facebook embed
                    models.add(SimplePostModel().apply {
                        type = 10055
                        media = parent.selectFirst("webview")
                        media?.setBaseUri("https://www.facebook.com")
                    })

                } else if (parent.selectFirst("blockquote.instagram-media") != null) {

                    // Instagram embed
                    models.add(SimplePostModel().apply {
                        type = 10054
                        media = parent.selectFirst("webview")
                        media?.setBaseUri("https://instagram.com")
                    })

                } else if (parent.selectFirst("div.infogram-embed") != null) {

                    // Infogram embed
                    models.add(SimplePostModel().apply {
                        type = 85
                        media = parent.selectFirst("webview")
                        media?.setBaseUri("https://infogram.com")
                    })
                    hasInfogram = true

                } else {

                    val iframe = parent.selectFirst("iframe")

                    if (iframe != null) {

                        // The iframe src is matched by substring in this order, so a src
                        // containing both youtube.com and quiz takes the YouTube branch.
                        when {
                            parent.selectFirst("iframe")?.attr("src")?.contains("youtube.com") == true -> {
                                var youtubeVideoId = ""
                                val videoUrl : String  = parent.selectFirst("iframe")?.attr("src") ?: ""

                                if (videoUrl.isNotEmpty()) {
                                    // The id is the text after the last "/" that precedes the first
                                    // "?", e.g. "…/embed/ID?rel=0" gives "ID"; with no "?" it runs
                                    // to the end.
                                    val endIndex = videoUrl.indexOf("?", 0)
                                    val startIndex = if (endIndex == -1) videoUrl.lastIndexOf("/") else videoUrl.lastIndexOf("/", endIndex)

                                    youtubeVideoId = if (endIndex == -1) {
                                        videoUrl.substring(startIndex + 1)
                                    } else {
                                        videoUrl.substring(startIndex + 1, endIndex)
                                    }
                                }
                                Log.d("AAA", "youtube video id $youtubeVideoId")

                                models.add(SimplePostModel().apply {
                                    type = 53
                                    media = parent
                                    description = youtubeVideoId
                                    subtitle = if(videoUrl.startsWith("http")) videoUrl else "https:$videoUrl"
                                    section = CommonUtils.concat3("http://img.youtube.com/vi/", youtubeVideoId, "/0.jpg")
                                })
                            }
                            parent.selectFirst("iframe")?.attr("src")?.contains("soundcloud.com") == true -> {
                                val soundcloudUrl =  parent.selectFirst("iframe")?.attr("src") ?: ""

                                models.add(SimplePostModel().apply {
                                    type = 59
                                    subtitle = if(soundcloudUrl.startsWith("http")) soundcloudUrl else "https:$soundcloudUrl"
                                })
                            }
                            parent.selectFirst("iframe")?.attr("src")?.contains("quiz") == true -> {

                                models.add(SimplePostModel().apply {
                                    type = 87
                                    media = parent.selectFirst("webview")
                                    media?.setBaseUri("https://quiz.tryinteract.com")
                                })
                            }
                            // selectFirst also matches the element it is called on, so this reads
                            // the same first iframe's src as the branches above.
                            iframe.selectFirst("iframe")?.attr("src")?.contains("player.vimeo.com") == true -> {
                                // Vimeo players are not shown
                            }
                            iframe.selectFirst("iframe")?.attr("src")?.contains("www.google.com/maps/embed") == true -> {

                                models.add(SimplePostModel().apply {
                                    type = 104
                                    media = parent.selectFirst("webview")
                                    media?.setBaseUri("https://www.google.com/maps")
                                    // summary keeps the full embed URL, with https: put in front
                                    // when the src has no scheme.
                                    summary = if(iframe.attr("src").startsWith("http")) iframe.attr("src") else "https:${iframe.attr("src")}"
                                })
                            }
                            else -> {

                                val source =  iframe.selectFirst("iframe")?.attr("src") ?: ""

                                models.add(SimplePostModel().apply {
                                    type = 62
                                    summary = if(source.startsWith("http")) source else "https:$source"

                                    val url = Uri.parse(if(source.startsWith("http")) source else "https:$source")
                                    media = parent.selectFirst("webview")
                                    media?.setBaseUri(url.scheme + "://" + url.host)
                                })
                            }
                        }

                    } else {

                        // Content with no known embed marker and no iframe still becomes a generic
                        // type 88 model.
                        models.add(SimplePostModel().apply {
                            type = 88
                            media = parent.selectFirst("webview")
                        })

                    }
                }

            } else if (item.tag == "p" && item.element?.selectFirst("video") != null) {
                // Only a video whose src contains youmaker.com yields a model; any other video
                // item adds nothing.
                val videoCheck = item.element?.selectFirst("video")
                if(videoCheck != null) {
                    val youmakerSrcCheck = videoCheck.attr("src")
                    if (youmakerSrcCheck.contains("youmaker.com")) {

                        models.add(SimplePostModel().apply {
                            type = 10056
                            media = item.element
                            subtitle = videoCheck.attr("src")
                            // The thumbnail path comes from the stream path, so …/v1/playlist.m3u8
                            // becomes …/v1/thumbnail_h.jpg.
                            section = videoCheck.attr("src").replace("playlist.m3u8", "thumbnail_h.jpg")
                        })

                    }
                }
            } else if (item.tag == "ul" && (item.element != null)) {
                // select finds every descendant li, nested ones included, so each nested item
                // becomes a separate flat type 47 model.
                for (li in item.element!!.select("li")) {
                    models.add(SimplePostModel().apply {
                        type = 47
                        media = li
                    })
                }
            } else if (item.tag == "ol" && (item.element != null)) {
                for (li in item.element!!.select("li")) {
                    models.add(SimplePostModel().apply {
                        type = 48
                        media = li
                    })
                }
            } else if (item.tag == "p" && (HtmlParser.parse(item.html).selectFirst("p pullquote") != null) && (item.element != null)) {
                models.add(SimplePostModel().apply {
                    type = 45
                    media = item.element!!.selectFirst("pullquote")
                })
            } else if (item.tag == "pullquote" && (item.element != null)) {
                models.add(SimplePostModel().apply {
                    type = 45
                    media = item.element!!.selectFirst("pullquote")
                })
            } else if (item.tag == "readmore" && (item.element != null)) {
                // A readmore block adds its first strong as a heading, then one type 10057 model
                // per link, and the links keep their images, unlike in addReadMoreItems.
                models.add(SimplePostModel().apply {
                    type = 58
                    media = item.element!!.selectFirst("strong")
                })
                for (a in item.element!!.select("a")) {
                    models.add(SimplePostModel().apply {
                        type = 10057
                        media = a
                    })
                }
            } else if (item.tag == "p" && (item.element?.selectFirst("relatedcoverage") != null)) {
                addReadMoreItems(models, item.element!!)
            } else if (item.tag == "relatedcoverage" && (item.element != null)) {
                addReadMoreItems(models, item.element!!)
            } else if (item.tag == "p" && (item.element?.selectFirst("img") != null)) {
                models.add(SimplePostModel().apply {
                    type = 52
                    media = item.element!!
                    section = item.element!!.selectFirst("img")?.attr("src")
                    imageUrl = ""
                })
            } else if (item.tag == "img" && (item.element != null)) {
                models.add(SimplePostModel().apply {
                    type = 52
                    media = item.element!!
                    section = item.element!!.attr("src")
                    imageUrl = item.caption
                })
            } else if (item.tag == "a" && (item.element?.selectFirst("img") != null)) {
                models.add(SimplePostModel().apply {
                    type = 90
                    section = item.element!!.selectFirst("img")?.attr("src")
                    // Because selectFirst also matches the element itself, this gives the item's
                    // own href when the item is the a element.
                    summary = item.element!!.selectFirst("a")?.attr("href")
                    imageUrl = item.element!!.selectFirst("img")?.text()
                })
            } else if (item.tag == "table") {
                models.add(SimplePostModel().apply {
                    type = 103
                    media = item.element
                })
            } else {

                val model = SimplePostModel().apply {

                    // An img item gets here only when its element is null, and is then added as
                    // type 44 with null media.
                    type = when (item.tag ?: "") {
                        "h1" -> 38
                        "h2" -> 39
                        "h3" -> 40
                        "h4" -> 41
                        "h5" -> 42
                        "h6" -> 43
                        "p" -> 37
                        "pre" -> 46
                        "blockquote" -> 45
                        "ul.li" -> 47
                        "ol.li" -> 48
                        "img" -> 44
                        else -> 49
                    }
                }

                // 49 marks an unsupported tag, which is skipped
                if(model.type != 49) {
                    model.media = item.element
                    models.add(model)
                }
            }
        }
    }

    companion object {

        /**
         * Adds a type 58 heading from the first strong, then one type 67 model per link, and it
         * changes the passed element by removing each link's image.
         */
        @JvmStatic
        fun addReadMoreItems(modelList: ArrayList<SimplePostModel>, element: Element) {
            modelList.add(SimplePostModel().apply {
                type = 58
                media = element.selectFirst("strong")
            })
            for (a in element.select("a")) {
                modelList.add(SimplePostModel().apply {
                    type = 67
                    media = a
                    // the link's image is kept as a thumbnail and taken out of the link
                    val img = a.selectFirst("img")
                    section = img?.attr("src")
                    img?.remove()
                })
            }
        }
    }

    /**
     * scrollY is compared with the number of entries, so it acts as an entry index and not a pixel
     * offset. The result is the share of text length in the entries before that index. For lengths
     * 100, 300 and 600 with scrollY 2, the sum of the first two entries is 400 of 1000, giving 40.
     * A missing post or missing entries gives 0, no entries gives 100, and a negative scrollY
     * gives 0.
     */
    fun computeProgressPercent(scrollY: Int): Int {
        val p = post ?: return 0
        val items = p.entries ?: return 0

        val size = items.size
        when {
            size == 0 -> return 100
            scrollY > size -> return 100
            else -> {
                var i = 0
                var sum1 = 0L
                var sum = sum1
                while (i < size) {
                    val each = items[i]
                    // A length of -1 marks an entry that has not been measured yet. Its length is
                    // the UTF-8 byte count of the visible text, so multi-byte characters weigh
                    // more, and null html counts as 0.
                    if (each.length == -1) each.length = each.html?.let {
                        HtmlParser.parseBodyFragment(it).text().toByteArray().size
                    } ?: 0

                    val currentLength = each.length

                    if (i < scrollY) sum1 += currentLength
                    sum += currentLength
                    i++
                }
                return if (sum > 0) {
                    (100 * sum1 / sum).toInt()
                } else 0
            }
        }
    }

    fun isSpecialPost(): Boolean {
        // The inner return leaves the function directly, so this is true only when post is set and
        // its inner post has viewType 73.
        return post?.let { return it.post.viewType == 73 } ?: false
    }

}
