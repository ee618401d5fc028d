/*
 * Holds the locals and the result of a suspended l_2.i call so that it can resume there.
 */
package Y7

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

// Continuation state for l_2.i.
class C_2(continuation: Continuation<Any?>?) : H7.c_2(continuation) {

    @JvmField var j: Ref.ObjectRef<Any?>? = null
    @JvmField var k: B_2? = null

    @JvmField var l: Any? = null
    @JvmField var m: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.l = result
        // Sets the top bit of m and keeps the lower bits before re-entering l_2.i.
        this.m = m or Int.MIN_VALUE
        return l_2.i(null, this)
    }
}
