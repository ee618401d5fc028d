package app.flow.merge

import app.flow.FlowCollector
import kotlin.jvm.internal.i_2

/** A function reference wrapping the (suspending) flow `emit` function. */
object EmitReference : i_2(
  3,
  FlowCollector::class.java,
  "emit",
  "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
), suspend (FlowCollector<Any?>, Any?) -> Unit {
  /**
   * This forwards straight to the collector's emit, so the object can serve as a suspending
   * (collector, value) function.
   */
  override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
    return collector.emit(value)
  }

}
