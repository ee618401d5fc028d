package app.flow2

import completion.ContinuationSink
import app.coroutines2.CoroutineScope
import java.util.concurrent.CancellationException

/** Runs [block] in this scope and reports its result, cancellation or failure to [sink]. */
internal suspend fun CoroutineScope.deliverResult(
  block: suspend CoroutineScope.() -> Any?,
  sink: ContinuationSink
) {
  // CancellationException is caught before Throwable so that cancellation reaches sink.cancel()
  // and is not reported as a failure.
  try {
    val result = block()
    sink.complete(result)
  } catch (e: CancellationException) {
    sink.cancel()
  } catch (e: Throwable) {
    sink.fail(e)
  }
}
