/*
 * Returns, by id, the hosting activity's view-model store (0, 3), creation extras (1, 4) or
 * provider factory (2, 5), or the fragment itself for 6 and any other id. Ids 0 to 5 call
 * requireActivity(), which throws while the fragment is detached.
 */
package app.programs

class ActivityOwnerProvider(val fragment: HomeShowsFragment, val id: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when(id) {
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            3 -> fragment.requireActivity().viewModelStore
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            6 -> fragment
            else -> fragment
        }
    }
}
