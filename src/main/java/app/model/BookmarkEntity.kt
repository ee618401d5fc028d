package app.model

/**
 * One row of actions_log: an action type (pageIndex) and when it happened.
 */
class BookmarkEntity {
    @JvmField var id = 0L
    @JvmField var pageIndex = 0
    @JvmField var timestamp = 0L
}
