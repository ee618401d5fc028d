/*
 * Returns one of the activity's view-model lookups, chosen by kind: 0 and 3 give the default
 * factory, 1 and 4 the store, and any other value the creation extras.
 */
package app.account2

import com.lorlevex.news.features.setting.ReportBugActivity

class ViewModelStoreProvider(private val activity: ReportBugActivity, private val kind: Int) : Function0<Any> {
  override fun invoke(): Any =
      when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        2 -> activity.defaultViewModelCreationExtras
        3 -> activity.defaultViewModelProviderFactory
        4 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
      }
}
