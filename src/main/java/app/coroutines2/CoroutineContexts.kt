/*
 * Combines coroutine contexts and finds the undispatched completion that owns a resumed frame.
 * mergeContexts folds each side once to get a boolean flag. When either flag is true, it rebuilds
 * the sides with further folds before adding them. newCoroutineContext builds on mergeContexts and
 * adds the default dispatcher when no interceptor is present.
 */
package app.coroutines2

import app.coroutines.ContextFold
import app.coroutines.Continuation
import app.frames.StackFrame
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineContexts {
    // Walks the caller frames and hands the context to the first undispatched owner, stopping at a dispatched one
    @JvmStatic
    fun undispatchedCaller(
        continuation: Continuation<*>,
        context: CoroutineContext,
        result: Any?,
    ): UndispatchedCompletion? {
        // Only stack frames have callers to walk. Without an UndispatchedMarker in the context no
        // owner is sought. Both cases return null and save nothing.
        if (continuation !is StackFrame) return null
        if (context[UndispatchedMarker.KEY] == null) return null
        var caller: StackFrame = continuation
        var owner: UndispatchedCompletion? = null
        // The starting frame is never taken as owner, because the type check runs only after
        // stepping to a caller. The walk ends with owner null at a DispatchedCompletion or at a
        // frame with no caller.
        while (caller !is DispatchedCompletion) {
            caller = caller.callerFrame ?: break
            if (caller is UndispatchedCompletion) {
                owner = caller
                break
            }
        }
        // Thread context is saved only on an owner that was found.
        owner?.saveThreadContext(context, result)
        return owner
    }

    @JvmStatic
    fun mergeContexts(left: CoroutineContext, right: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext {
        val leftCopyable = left.fold(false, ContextFold(2)) as Boolean
        val rightCopyable = right.fold(false, ContextFold(2)) as Boolean

        // With both flags false the sides are simply added, and right's elements replace left's
        // for equal keys.
        if (!leftCopyable && !rightCopyable) return left + right

        val container = EmptyCoroutineContext
        var rightContext = right
        val leftContext = left.fold(container, ContextFold(3)) as CoroutineContext
        if (rightCopyable) {
            // The right side is refolded only when its own flag is true; the left side is always
            // refolded on this path.
            rightContext = rightContext.fold(container, ContextFold(4)) as CoroutineContext
        }
        return leftContext + rightContext
    }

    // Adds the default dispatcher when the merged context has no interceptor
    @JvmStatic
    fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
        val combined = mergeContexts(coroutineContext, context, true)
        val defaultDispatcher = Dispatchers.Default
        return if (combined !== defaultDispatcher && combined[ContinuationInterceptor.Key] == null)
            combined + defaultDispatcher else combined
    }
}
