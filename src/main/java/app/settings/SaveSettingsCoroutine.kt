/*
 * Suspends to fetch topics for the request through holder's topicsClient.
 */
package app.settings

import app.audio.TopicsRequest

suspend fun saveSettingsCoroutine(holder: SettingsHolder, update: TopicsRequest) = holder.topicsClient.fetchTopics(update)
