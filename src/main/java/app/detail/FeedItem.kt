package app.detail

/** An entry of a detail or feed list; type picks its row layout. */
interface FeedItem {
    val type: Int
}
