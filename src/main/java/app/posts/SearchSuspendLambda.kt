package app.posts

import c0.M_2
import app.storage.b_2

import kotlinx.coroutines.flow.FlowCollector

// Combines a keyword and a number into search list parameters.
val toSearchParams: suspend (String, Int) -> SearchPostsListParams =
    { keyword, page -> SearchPostsListParams(keyword, page) }

// Error handler for a flow that hands the failure over to the given store.
fun handleStoreError(store: M_2): suspend FlowCollector<Any?>.(Throwable) -> Unit =
    { M_2.a(store) }

/**
 * The Boolean argument is ignored.
 */
val callStorage: suspend (b_2, Boolean) -> Any? =
    { storage, _ -> b_2.a(storage) }
