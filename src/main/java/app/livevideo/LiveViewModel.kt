package app.livevideo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.account3.PostRepository
import app.network.DataCallback

class LiveViewModel(val repository: PostRepository) : ViewModel() {
    var liveState: MutableLiveData<Any?>? = null

    // Requests the live state and publishes it through a fresh LiveData
    fun loadLiveState() {
        val data = MutableLiveData<Any?>()
        repository.apiService.fetchLive(1).enqueue(DataCallback(data, 7))
        // Each call swaps in a new LiveData, so observers of an earlier instance miss later
        // results.
        liveState = data
    }
}
