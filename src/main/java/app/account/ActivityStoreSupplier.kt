/*
 * Each invoke returns, by kind, one of three view-model pieces from the fragment's activity or the
 * fragment itself, and looks them up fresh on every call.
 */
package app.account

import kotlin.jvm.internal.Lambda

/** Supplies the activity's view model store, creation extras or factory, or else the fragment itself, by [kind]. */
class ActivityStoreSupplier(val fragment: SettingsFragment, val kind: Int) :
    Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
            return when (kind) {
                0 -> {
                    // Kinds 0 to 2 fetch the activity again on each invoke.
                    this.fragment.requireActivity().viewModelStore
                }

                1 -> {
                    this.fragment.requireActivity().defaultViewModelCreationExtras
                }

                2 -> {
                    this.fragment.requireActivity().defaultViewModelProviderFactory
                }

                // Kinds 3 and 4 and any other value, such as 7 or -1, all return the fragment
                // unchanged.
                3 -> {
                    this.fragment
                }

                4 -> {
                    this.fragment
                }

                else -> {
                    this.fragment
                }
            }
        }
}
