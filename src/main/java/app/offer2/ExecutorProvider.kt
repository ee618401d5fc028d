package app.offer2

import java.util.concurrent.Executor

/** What pipa actions and events need from the view model that runs them. */
interface ExecutorProvider {
    /** Runs the tasks an action hands over (the sticky countdown, offer and template events). */
    val executor: Executor
}
