/*
 * Holds the programs screen state: loadPrograms writes stateLiveData, which starts as
 * LoadingState. Observers read state, which skips any value equal to the one before it.
 */
package app.programs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import app.detail.ContentItem
import app.remote.ApiResult
import app.remote.LoadingState
import app.account3.PostRepository

class ProgramsViewModel(val repo: PostRepository) : ViewModel() {

    val stateLiveData = MutableLiveData<ApiResult<List<ContentItem>>>(LoadingState)

    val state = stateLiveData.distinctUntilChanged()
}
