package app.programs

/**
 * Host of the program rows (ChannelProgramFragment): a tapped program opens its page.
 */
interface PostClickCallback {
    fun openProgramPage(id: Long, url: String)
}
