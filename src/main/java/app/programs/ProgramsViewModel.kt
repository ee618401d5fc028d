package app.programs

import androidx.lifecycle.L_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.X_2
import app.detail.ContentItem
import app.remote.ApiResult
import app.remote.LoadingState
import app.account3.PostRepository

class ProgramsViewModel(val repo: PostRepository) : ViewModel() {

    /**
     * The initial value is LoadingState, before loadPrograms reports any result.
     */
    val stateLiveData = L_2<ApiResult<List<ContentItem>>>(LoadingState)

    val state = X_2.e(stateLiveData)
}
