/*
 * Hands a fragment one of its host activity's view-model pieces, picked by kind: 0 and 3 give the
 * store, 1 and 4 the creation extras, 2 and 5 the factory.
 */
package app.posts

// Producers for activity-scoped view models; any other kind yields the fragment itself.
class ActivityViewModelSource(private val searchFragment: SearchFragment, private val kind: Int) : () -> Any {
  override fun invoke(): Any {
    return when (kind) {
      // requireActivity is read on each call, so it throws if the fragment is not attached.
      0 -> searchFragment.requireActivity().viewModelStore
      1 -> searchFragment.requireActivity().defaultViewModelCreationExtras
      2 -> searchFragment.requireActivity().defaultViewModelProviderFactory
      3 -> searchFragment.requireActivity().viewModelStore
      4 -> searchFragment.requireActivity().defaultViewModelCreationExtras
      5 -> searchFragment.requireActivity().defaultViewModelProviderFactory
      else -> searchFragment
    }
  }
}
