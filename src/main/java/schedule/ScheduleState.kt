package schedule

/**
 * Called by MainApplication just before the notification channel is created. There is nothing to
 * set up at that point, so it does nothing.
 */
object ScheduleState {
    @JvmStatic
    fun prepare() {
    }
}
