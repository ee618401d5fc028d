/*
 * Carries the account id and the post ids whose stats are queried.
 */
package app.home.feed

data class GetPostCountsInput(
    val accountId: Long,
    val postIds: List<Long>,
)
