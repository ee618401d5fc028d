package app.model

/**
 * One row of actions_log: an action type (pageIndex) and when it happened.
 */
class BookmarkEntity {
    var id = 0L
    var pageIndex = 0
    var timestamp = 0L
}
