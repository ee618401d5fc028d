/*
 * Supplies the activity's view-model factory, store or creation extras as a no-argument function,
 * picked by kind: 0 and 3 return the factory, 1 and 4 the store, and any other kind the extras.
 */
package app.account2

import com.lorlevex.news.features.setting.SettingPageActivity
import kotlin.jvm.internal.Lambda

class ViewModelSource(val activity: SettingPageActivity, val kind: Int) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when(kind){
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            2 -> activity.defaultViewModelCreationExtras
            3 -> activity.defaultViewModelProviderFactory
            4 -> activity.viewModelStore
            else ->activity.defaultViewModelCreationExtras
        }
    }
}
