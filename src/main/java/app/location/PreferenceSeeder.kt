/*
 * Acts as a catch handler that ignores the error and emits one fallback value picked by kind.
 */
package app.location

import app.proto.DefaultRequest
import kotlinx.coroutines.flow.FlowCollector

// Emits a fallback value when the upstream flow fails.
class PreferenceSeeder(
    private val kind: Int,
) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    companion object {
        const val SITE_URL = 2
        const val COUNTRY_CODE = 0
        const val LOCALE = 1
    }

    override suspend fun invoke(collector: FlowCollector<Any?>, e: Throwable) {
        // Any kind other than 0 or 1, including SITE_URL's 2, gets the fixed site address.
        val value: Any = when (kind) {
            COUNTRY_CODE -> "US"
            LOCALE -> DefaultRequest.getDefaultInstance()
            else -> "www.newsportal.example"
        }
        collector.emit(value)
    }
}
