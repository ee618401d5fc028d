/*
 * Turns the fetched top-posts result, the post counts, the schedule string and the sign-in flag
 * into a HomeTopUiState. On Success each raw section is rewritten by its type string into one or
 * more HomeNewsSection rows, in response order. An Error passes through unchanged, and any other
 * result becomes LoadingState. The mapper keeps no state of its own, so it can be called again on
 * every combined emission.
 */
package app.home.feed

import app.remote.ApiResult
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success
import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import database.migrations.PostCount

internal class HomeNewsSectionMapper(
    private val viewModel: HomeNewsViewModel,
) {
    fun map(
        result: ApiResult<GetTopPostsListResponse>,
        countsById: Map<Long, PostCount>,
        schedule: String,
        isSignedIn: Boolean,
    ): HomeTopUiState {
        if (result is Success) {
            val newList = arrayListOf<HomeNewsSection>()
            result.data.rawSections.forEach {
                // A featured section is retyped by its first article: with a featured video it
                // becomes the video variant, otherwise (also when it has no articles) the
                // non-video variant.
                if (it.type == "top_featured_section") {
                    newList.add(
                        (
                            it.copy(
                                type = if (it.articles.firstOrNull()?.hasFeaturedVideo == true) {
                                    "top_featured_video_section"
                                } else {
                                    "top_featured_non_video_section"
                                },
                            )
                        ).toSection(countsById),
                    )
                } else if (((it.type == "top_news_1_section") || (it.type == "top_news_2_section"))) {
                    // Signed-out users get the section flattened into one header row plus one row
                    // per article, each row holding that post with its count, or PostCount(0L)
                    // when the map lacks the id; a section of 3 posts adds 4 rows.
                    if (isSignedIn == false) {
                        newList.addAll(
                            listOf(
                                HomeNewsSection(
                                    type = "top_news_section_header",
                                    title = it.title,
                                ),
                            ).plus(
                                it.articles.map { post ->
                                    HomeNewsSection(
                                        type = if (post.hasFeaturedVideo) {
                                            "top_news_section_video_post"
                                        } else {
                                            "top_news_section_non_video_post"
                                        },
                                        articles = listOf(
                                            HomeNewsPost(
                                                rawPost = post,
                                                postCount = countsById[post.id] ?: PostCount(0L),
                                            ),
                                        ),
                                    )
                                },
                            ),
                        )
                    } else {
                        // Signed-in users keep the news section as a single row.
                        newList.add(it.toSection(countsById))
                    }
                } else if (it.type == "tv_channels_section") {
                    // The TV row holds no fetched post; its one placeholder post carries the
                    // schedule string in featuredVideoUrl.
                    newList.add(
                        HomeNewsSection(
                            type = "tv_channels_section",
                            title = it.title,
                            articles = listOf(
                                HomeNewsPost(
                                    rawPost = GetTopPostsListResponse.RawPost().apply {
                                        featuredVideoUrl = schedule
                                    },
                                ),
                            ),
                        ),
                    )
                } else {
                    // Any other section type is converted through toSection with no retyping.
                    newList.add(it.toSection(countsById))
                }
            }
            return HomeTopUiState(result = Success(newList))
        }

        // Only an Error keeps its payload; any other non-Success result shows as loading.
        return if (result is Error) {
            HomeTopUiState(result = result)
        } else {
            HomeTopUiState(result = LoadingState)
        }
    }
}
