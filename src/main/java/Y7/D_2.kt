package Y7

import kotlinx.coroutines.flow.Flow

class D_2(
    @JvmField val k: Flow<Any?>,
    @JvmField val l: Q_2,
    @JvmField val m: Any?,
) {
    // Collects the upstream flow into the shared flow.
    suspend fun run() {
        // Suspends until k completes, and any upstream failure propagates to the caller.
        k.collect(l)
    }
}
