/*
 * Returns, by index, one of three things from the hosting activity: its view-model store, its
 * default creation extras or its default view-model factory. Any index outside 0 to 8 returns the
 * fragment itself.
 */
package app.dortadex.ui

class ActivityStoreProvider(
    private val fragment: DortaDexFragment,
    private val index: Int
) : Function0<Any> {

    /**
     * For 0 to 8 the result follows index mod 3, so index 4 gives the creation extras because 4
     * mod 3 is 1. requireActivity throws IllegalStateException if the fragment is not attached, so
     * invoke must only run while it is attached.
     */
    override fun invoke(): Any =
        when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            6 -> fragment.requireActivity().viewModelStore
            7 -> fragment.requireActivity().defaultViewModelCreationExtras
            8 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
}
