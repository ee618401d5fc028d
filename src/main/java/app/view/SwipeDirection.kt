package app.view

/** Directions in which [com.lorlevex.news.view.LockableViewPager] lets the user swipe. */
enum class SwipeDirection { BOTH, LEFT, RIGHT, NONE }
