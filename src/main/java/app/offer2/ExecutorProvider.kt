package app.offer2

import java.util.concurrent.Executor

/** What pipa actions and events need from the view model that runs them. */
interface ExecutorProvider {
    /** Runs the tasks an action hands over (the sticky countdown, offer and template events). */
    val executor: Executor

    /** A meter event reports its page-view count against the count at which it expires. */
    fun executeOnMainThreadWithDelay(count: Int, expireAt: Int)

    /** A meter event reached its expiry count. */
    fun onMeterExpired()
}
