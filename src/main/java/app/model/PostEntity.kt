package app.model

/**
 * One row of posts; stats is null when all its columns are null.
 */
class PostEntity() {
    constructor(id: Long) : this() { this.id = id }
    /** Set for posts a reader may not interact with; the posts table has no column for it, so stored posts are open. */
    @JvmField var restricted = false
    @JvmField var id = 0L
    @JvmField var link: String? = null
    @JvmField var title: String? = null
    @JvmField var publishDate = 0L
    @JvmField var updatedDate = 0L
    @JvmField var thumbnail: String? = null
    @JvmField var thumbnailSmall: String? = null
    @JvmField var featuredVideoUrl: String? = null
    @JvmField var featuredImageCaption: String? = null
    @JvmField var featuredVideoDuration: String? = null
    @JvmField var shareImage: String? = null
    @JvmField var content: String? = null
    @JvmField var contentJson: String? = null
    @JvmField var tagsJson: String? = null
    @JvmField var desc: String? = null
    @JvmField var primaryCategoryId: String? = null
    @JvmField var appTopId = 0
    @JvmField var recommend = false
    @JvmField var publisher: String? = null
    @JvmField var publisherIconUrl: String? = null
    @JvmField var enableComment = true
    @JvmField var countryJson: String? = null
    @JvmField var noAds = false
    @JvmField var noRecommendation = false
    @JvmField var topCatName: String? = null
    @JvmField var stats: PostStats? = null
    /** The list row type given to this post on screen (no column). */
    @JvmField var viewType = 0
}
