/*
 * Handles an account entity: it calls the settings update API for accountId, then sends a
 * SettingRequest pairing the entity's id with accountId into the settings view model's request
 * stream.
 */
package app.account2

import app.model.AccountEntity
import callback.ResultHandler
import com.lorlevex.news.features.setting.SettingPageActivity
import repository.UpdateCallback

class AccountUpdateCallback(val activity: SettingPageActivity, val accountId: Long) :
    (AccountEntity) -> Unit {
    override fun invoke(info: AccountEntity) {
        val headId = info.id
        val viewModel = activity.settingViewModelLazy.value
        val daoPromise = ResultHandler(25)
        val database = viewModel.repository
        database.api.updateSetting(1L, accountId).c(UpdateCallback(daoPromise, database))
        val request = SettingRequest()
        request.headId = headId
        request.accountId = accountId
        // requestLiveData is the input to SettingViewModel's switchMap, which turns this request
        // into a post lookup.
        viewModel.requestLiveData.j(request)
    }
}
