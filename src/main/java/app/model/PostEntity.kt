package app.model

/**
 * One row of posts; stats is null when all its columns are null.
 */
class PostEntity {
    var id = 0L
    var link: String? = null
    var title: String? = null
    var publishDate = 0L
    var updatedDate = 0L
    var thumbnail: String? = null
    var thumbnailSmall: String? = null
    var featuredVideoUrl: String? = null
    var featuredImageCaption: String? = null
    var featuredVideoDuration: String? = null
    var shareImage: String? = null
    var content: String? = null
    var contentJson: String? = null
    var tagsJson: String? = null
    var desc: String? = null
    var primaryCategoryId: String? = null
    var appTopId = 0
    var recommend = false
    var publisher: String? = null
    var publisherIconUrl: String? = null
    var enableComment = true
    var countryJson: String? = null
    var noAds = false
    var noRecommendation = false
    var topCatName: String? = null
    var stats: PostStats? = null
}
