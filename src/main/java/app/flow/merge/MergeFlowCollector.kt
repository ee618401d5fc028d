package app.flow.merge

import app.channel.Channel
import app.flow.Flow
import app.flow.FlowCollector
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * Collects [flows] concurrently and, once every flow has emitted, passes the latest values
 * to [transform] each time a batch of values has been received.
 *
 * Values received before any flow emits again form one batch.
 *
 * @param flows the flows to merge
 * @param resultsProvider returns an array to copy the latest values into, or null to pass the
 * latest values array itself
 * @param transform the final combination step
 * @param collector the collector for the transformed flow
 */
internal suspend fun <T, R> mergeFlowCollector(flows: Array<Flow<T>>,
                                               resultsProvider: () -> Array<Any?>?,
                                               transform: suspend FlowCollector<R>.(Array<Any?>) -> Unit,
                                               collector: FlowCollector<R>) {
  val size = flows.size
  // With no flows nothing is ever emitted, and no channel or children are created.
  if (size == 0) {
    return
  }
  // Last known result for each flow, or [Uninitialized] if that flow has not emitted yet.
  val results = arrayOfNulls<Any>(size).apply { fill(Uninitialized) }
  // The capacity is one slot per flow, so each child can buffer a value before the receiver
  // catches up.
  val channel = Channel<IndexedValue<T>>(size)
  coroutineScope {
    val remaining = AtomicInteger(size)
    repeat(size) { i -> launch { mergeChildCollector(flows, i, remaining, channel) } }

    var missing = size
    // Ensures that [hasFresh] only contains values observed in the current batch.
    var nextBatchReference: Byte = 1
    val hasFresh = ByteArray(size)

    // Collect values from the channel, batching simultaneous values together.
    while (true) {
      // A closed channel gives a null element here, which ends the loop once every child has
      // finished.
      var element: IndexedValue<T>? = channel.receiveCatching().getOrNull() ?: break
      while (element != null) {
        val (index, value) = element
        if (results[index] === Uninitialized) {
          missing--
        }
        results[index] = value
        // If we've already received a value from this flow in the current batch, start a new
        // batch.
        if (hasFresh[index] == nextBatchReference) {
          break
        }
        hasFresh[index] = nextBatchReference
        element = channel.tryReceive().getOrNull()
      }
      // Nothing reaches the transform until every flow has emitted at least once.
      if (missing == 0) {
        val finalResults = resultsProvider.invoke()
        // Without a provider, the transform gets the live array, which later batches overwrite.
        if (finalResults == null) {
          collector.transform(results)
        } else {
          // Copy the snapshot into the reused array for the combination function.
          results.copyInto(finalResults)
          collector.transform(finalResults)
        }
      }
      // Moving to a new reference makes earlier marks in hasFresh stale without clearing the
      // array.
      nextBatchReference++
    }
  }
}
