/*
 * Supplies the host activity's view-model store for kind 0 or 3, its default creation extras for 1
 * or 4, and its default factory for any other kind.
 */
package app.article

class ActivityViewModelLookup<T>(private val fragment: CommentFragment, private val kind: Int) : Function0<T> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    } as T
}
