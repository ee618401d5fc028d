package home

/** A home tab told when the bottom navigation shows or hides it. */
interface UserVisibilityListener {
    fun setVisibleToUser(visible: Boolean)
}
