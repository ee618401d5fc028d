package ui

/** Listener a ReadMoreTextView takes for its expand/collapse state. */
interface ReadMoreListener
