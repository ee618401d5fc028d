package app.programs.ui

/**
 * One page of a term's posts for the DortaDex page: the term id and the page number.
 */
data class TermPostsRequest(val termId: Int, val pageSize: Int)
