/*
 * Holds a search keyword and page number for a paged post search.
 */
package app.posts

data class SearchPostsListParams(val keywords: String, val paged: Int) {
  override fun toString(): String = "GetSearchPostsListParams(keywords=$keywords, paged=$paged)"
}
