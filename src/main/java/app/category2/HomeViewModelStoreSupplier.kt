/*
 * Returns one of three HomeActivity objects used for ViewModel lookup, chosen by selector: its
 * default ViewModel provider factory, its ViewModelStore or its default creation extras. Many
 * selectors map to the same object, so a selector only decides which of the three is returned.
 */
package app.category2

import com.lorlevex.news.features.home.HomeActivity

/**
 * Supplies HomeActivity's default ViewModel provider factory, ViewModel store
 * or default creation extras, depending on the selector.
 */
internal class HomeViewModelStoreSupplier(
    private val activity: HomeActivity,
    private val selector: Int,
) : Function0<Any> {
    /**
     * Selectors mostly cycle factory, store, extras; but 15 and 16 both give the factory, and from
     * 22 on the cycle is shifted. E.g. 4 gives the store, 22 the store and 24 the factory, while
     * any value above 28 or below 0 gives the extras.
     */
    override fun invoke(): Any = when (selector) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        2 -> activity.defaultViewModelCreationExtras
        3 -> activity.defaultViewModelProviderFactory
        4 -> activity.viewModelStore
        5 -> activity.defaultViewModelCreationExtras
        6 -> activity.defaultViewModelProviderFactory
        7 -> activity.viewModelStore
        8 -> activity.defaultViewModelCreationExtras
        9 -> activity.defaultViewModelProviderFactory
        10 -> activity.viewModelStore
        11 -> activity.defaultViewModelCreationExtras
        12 -> activity.defaultViewModelProviderFactory
        13 -> activity.viewModelStore
        14 -> activity.defaultViewModelCreationExtras
        15 -> activity.defaultViewModelProviderFactory
        16 -> activity.defaultViewModelProviderFactory
        17 -> activity.viewModelStore
        18 -> activity.defaultViewModelCreationExtras
        19 -> activity.defaultViewModelProviderFactory
        20 -> activity.viewModelStore
        21 -> activity.defaultViewModelCreationExtras
        22 -> activity.viewModelStore
        23 -> activity.defaultViewModelCreationExtras
        24 -> activity.defaultViewModelProviderFactory
        25 -> activity.viewModelStore
        26 -> activity.defaultViewModelCreationExtras
        27 -> activity.defaultViewModelProviderFactory
        28 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
