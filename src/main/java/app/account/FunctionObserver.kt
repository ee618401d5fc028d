package app.account

import androidx.lifecycle.Observer
import app.account2.RequestMapper
import app.article.UiActionHandler
import app.coroutines2.CoroutineSupplier
import app.db.StateObserver
import com.lorlevex.news.server.response.RawNetworkLiveStream
import kotlin.jvm.internal.FunctionAdapter

/** Adapts a function to an [Observer]; [kind] tells which type of function it holds. */
class FunctionObserver private constructor(val kind: Int, val function: Any) : Observer<Any?>,
    FunctionAdapter {

    constructor(function: SwitchFunction1) : this(0, function)

    /**
     * The idx argument is never stored. Its type (Int, Char or Byte) only picks the overload, and
     * so the kind, for the same function type.
     */
    constructor(function: StateObserver, idx: Int) : this(9, function)

    constructor(function: AppInitFunction) : this(6, function)

    constructor(function: UiActionHandler) : this(1, function)

    constructor(function: StateObserver) : this(2, function)

    constructor(function: StateObserver, idx: Char) : this(5, function)

    constructor(function: UiActionHandler, idx: Char) : this(10, function)

    constructor(function: StateObserver, idx: Byte) : this(4, function)

    constructor(function: UiActionHandler, idx: Int) : this(12, function)

    constructor(function: CoroutineSupplier) : this(11, function)

    constructor(function: UiActionHandler, idx: Byte) : this(3, function)

    constructor(function: RequestMapper) : this(7, function)
    /**
     * Any other one-argument function gets kind 8. Its invoke is cast unchecked to take Any? and
     * return Unit.
     */
    constructor(function: Function1<*, *>) : this(8, function)

    /**
     * Each cast must match the type its kind was built from. Kind 12 falls to else, which casts to
     * UiActionHandler, the type its constructor takes.
     */
    override fun getFunctionDelegate(): Function1<*, *> {
        return when (kind) {
            0 -> function as SwitchFunction1
            1 -> function as UiActionHandler
            2 -> function as StateObserver
            3 -> function as UiActionHandler
            4 -> function as StateObserver
            5 -> function as StateObserver
            6 -> function as AppInitFunction
            7 -> function as RequestMapper
            8 -> function as Function1<*, *>
            9 -> function as StateObserver
            10 -> function as UiActionHandler
            11 -> function as CoroutineSupplier
            else -> function as UiActionHandler
        }
    }

    /**
     * For kind 6, a non-null value that is not a RawNetworkLiveStream throws ClassCastException,
     * while null passes the cast. Kind 1 has no branch here and reaches UiActionHandler through
     * else.
     */
    override fun onChanged(obj: Any?) {
        when (kind) {
            8 -> (function as Function1<Any?, Unit>).invoke(obj)
            3 -> (function as UiActionHandler).invoke(obj)
            7 -> (function as RequestMapper).invoke(obj)
            5 -> (function as StateObserver).invoke(obj)
            // values of this kind are only type-checked, not passed on to the function
            6 -> obj as RawNetworkLiveStream?
            2 -> (function as StateObserver).invoke(obj)
            4 -> (function as StateObserver).invoke(obj)
            0 -> (function as SwitchFunction1).invoke(obj)
            10 -> (function as UiActionHandler).invoke(obj)
            11 -> (function as CoroutineSupplier).invoke(obj)
            12 -> (function as UiActionHandler).invoke(obj)
            9 -> (function as StateObserver).invoke(obj)
            else -> (function as UiActionHandler).invoke(obj)
        }
    }

    /**
     * Every kind compares alike. It equals any Observer that is also a FunctionAdapter whose
     * delegate equals the wrapped function, whatever that wrapper's kind, so a new wrapper of the
     * same function matches an existing one.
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
     * Hashes by the wrapped function only, which keeps it consistent with equals. Two wrappers of
     * one function, even of different kinds, share a hash.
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
