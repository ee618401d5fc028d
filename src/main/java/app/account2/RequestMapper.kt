/*
 * Acts as SettingViewModel's two mapping steps, picked by kind: kind 0 turns a SettingRequest into
 * the repository's post lookup, and any other kind puts the received post into the shared
 * stateHolder and emits it.
 */
package app.account2

import com.lorlevex.news.db.entities.PostWrapper

class RequestMapper(val owner: SettingViewModel, val kind: Int) :
    (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val key = input as SettingRequest
                return owner.repository.getPost(key.headId, key.accountId)
            }

            else -> {
                val wrapper = input as PostWrapper?
                owner.stateHolder.also {
                    it.post = wrapper
                    // The same holder object is emitted each time, with only its post field
                    // replaced.
                    owner.resultLiveData.setValue(it)
                }
                return Unit
            }
        }
    }
}
