/*
 * Base class for coroutine dispatchers stored in a coroutine context under the
 * continuation-interceptor key. get and minusKey let a lookup by the plain interceptor key or by a
 * polymorphic key find or drop this element. Subclasses must supply dispatch, while dispatchTask,
 * isDispatchNeeded and limitedParallelism are overridable defaults built on the DispatchSupport
 * helpers.
 */
package app.coroutines2

import app.account.AppInitFunction
import app.dispatch.BoundedDispatcher
import app.dispatch.DispatchSupport
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@OptIn(ExperimentalStdlibApi::class)
abstract class ContinuationDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor.Key),
    ContinuationInterceptor {

    companion object {
        @JvmField
        val KEY = PostClickListener(ContinuationInterceptor.Key, AppInitFunction(12))
    }

    // Polymorphic keys match this dispatcher's key or its base key
    final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var element: E? = null
        if (key is AbstractCoroutineContextKey<*, *>) {
            val ownKey = this.key
            // Both checks compare keys by identity. Only after a match is key.a invoked on this,
            // and a result that is not a context Element leaves element null instead of failing a
            // cast.
            if (ownKey === key || key.b === ownKey) {
                val cast = key.a.invoke(this)
                if (cast is CoroutineContext.Element) {
                    @Suppress("UNCHECKED_CAST")
                    element = cast as E
                }
            }
        } else if (ContinuationInterceptor.Key === key) {
            @Suppress("UNCHECKED_CAST")
            element = this as E
        }
        return element
    }

    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        if (key is AbstractCoroutineContextKey<*, *>) {
            // Removal needs a matching key and a non-null key.a result for this. The result is the
            // empty context because this element is itself a one-element context.
            if ((this.key === key || key.b === this.key) && key.a.invoke(this) != null) EmptyCoroutineContext
            else this
        } else {
            if (ContinuationInterceptor.Key === key) EmptyCoroutineContext else this
        }

    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    open fun dispatchTask(context: CoroutineContext, task: Runnable) {
        DispatchSupport.dispatchSafely(this, context, task)
    }

    /**
     * Every dispatcher except an UnconfinedDispatcher reports that a dispatch is needed.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean = this !is UnconfinedDispatcher

    open fun limitedParallelism(i: Int): ContinuationDispatcher {
        // i is validated before the BoundedDispatcher wraps this dispatcher with that limit.
        DispatchSupport.checkParallelism(i)
        return BoundedDispatcher(this, i)
    }

    override fun toString(): String = "${javaClass.simpleName}@${PostClickCallback.hexAddress(this)}"
}
