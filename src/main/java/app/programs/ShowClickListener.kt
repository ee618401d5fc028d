package app.programs

/**
 * Host of the shows rows (HomeShowsFragment): a tapped show opens its page.
 */
interface ShowClickListener {
    fun openShowPage(postId: Long, link: String)
}
