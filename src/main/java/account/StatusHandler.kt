package account

/**
 * HomeActivity's notification-list observer (kind 3). It captures nothing: observing keeps the
 * list loading for the notifications screen, which shows it.
 */
class StatusHandler(val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
