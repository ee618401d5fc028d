/*
 * Wraps a one-argument function as a LiveData Observer, so each value delivered to onChanged goes
 * straight to that function. Through FunctionAdapter, equality and hashing depend only on the
 * wrapped function and never on kind.
 */
package app.account

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Adapts a function to an [Observer]; [kind] tells its call sites apart. */
class FunctionObserver<T> private constructor(val kind: Int, val function: Any) : Observer<T>,
    FunctionAdapter {

    /**
     * The one-argument form fixes kind at 8, but equals and hashCode handle every kind the same
     * way, so that number has no effect on matching.
     */
    constructor(function: (T) -> Any?) : this(8, function)

    /** The kind only tells apart the call sites; every kind runs the function. */
    constructor(function: (T) -> Any?, kind: Int) : this(kind, function)

    /**
     * The public constructors only ever pass a (T) -> Any? value, so this cast to Function holds
     * for every instance built through them.
     */
    override fun getFunctionDelegate(): Function<*> = function as Function<*>

    /**
     * The stored value is typed Any, so it is cast back to a one-argument function; its result is
     * dropped because onChanged returns nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: T) {
        (function as (T) -> Any?).invoke(value)
    }

    /**
     * Every branch, else included, runs one test: obj must be an Observer and a FunctionAdapter
     * whose delegate equals this function, so a kind 3 wrapper matches a kind 8 wrapper around the
     * same function.
     */
    override fun equals(obj: Any?): Boolean {
        return when (kind) {
            8 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            3 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            7 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            5 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            6 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            2 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            4 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            0 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            10 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            11 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            12 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            9 -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
            else -> obj is Observer<*> && obj is FunctionAdapter && this.function == (obj as FunctionAdapter).getFunctionDelegate()
        }
    }

    /**
     * Hashing only the function keeps hashCode consistent with equals, which also ignores kind.
     */
    override fun hashCode(): Int {
        return when (kind) {
            8 -> function.hashCode()
            3 -> function.hashCode()
            7 -> function.hashCode()
            5 -> function.hashCode()
            6 -> function.hashCode()
            2 -> function.hashCode()
            4 -> function.hashCode()
            0 -> function.hashCode()
            10 -> function.hashCode()
            11 -> function.hashCode()
            12 -> function.hashCode()
            9 -> function.hashCode()
            else -> function.hashCode()
        }
    }
}
