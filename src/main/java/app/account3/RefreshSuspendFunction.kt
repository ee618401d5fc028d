/*
 * Suspending extension that refreshes the repository's local data source, passing no list.
 */
package app.account3

suspend fun NotificationRepository.refresh() {
    localDataSource.refresh()
}
