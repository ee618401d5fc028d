/*
 * One section of the programs home screen: its type, title, mobile banner, its posts, and the
 * external code and more link taken from the top posts response.
 */
package app.programs

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse

data class HomeProgramsSection (
    val type: String,
    val title: String,
    val bannerMobile: String,
    val articles: ArrayList<HomeProgramsPost>,
    val externalCode: GetTopPostsListResponse.ExternalCode,
    val moreLink: GetTopPostsListResponse.MoreLink

)
