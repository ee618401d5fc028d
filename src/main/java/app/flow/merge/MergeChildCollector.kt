package app.flow.merge

import app.channel.Channel
import app.flow.Flow
import java.util.concurrent.atomic.AtomicInteger

/**
 * Collects the [index]-th of [flows], tagging each value with its [index] and sending it
 * to the merge [channel].
 */
internal suspend fun <T> mergeChildCollector(flows: Array<Flow<T>>, index: Int,
                                             remaining: AtomicInteger,
                                             channel: Channel<IndexedValue<T>>) {
  // The finally block also runs when collection throws or is cancelled, so the count still reaches
  // zero and the channel is always closed.
  try {
    flows[index].collect { value -> channel.send(IndexedValue(index, value)) }
  } finally {
    // The last child to finish closes the channel to signal completion downstream.
    if (remaining.decrementAndGet() == 0) {
      channel.close()
    }
  }
}
