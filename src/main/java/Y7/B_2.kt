/*
 * Implements a flow collector that branches on a for every emitted value and casts b to the type
 * that branch needs, so a mismatched pair of a and b fails with a ClassCastException.
 */
package Y7

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class B_2(
    @JvmField val b: Any,
    @JvmField val a: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (a) {
            0 -> {
                // Keeps the value and stops the collection.
                @Suppress("UNCHECKED_CAST")
                (b as Ref.ObjectRef<Any?>).element = value
                // Throwing right after the store means the stored value is the one from the last
                // emit that reached this line.
                throw Z7.a_2(this)
            }
            1 -> {
                // Hands the value over on the scope's context.
                val scope = b as androidx.lifecycle.I_2
                V7.C_2.x(scope.b, androidx.lifecycle.H_2(scope, value, null))
            }
            else -> {
                // Any a other than 0 or 1 lands here.
                val store = b as c0.M_2
                if (store.h.z() !is c0.N_2) {
                    c0.M_2.d(store, true)
                }
            }
        }
    }
}
