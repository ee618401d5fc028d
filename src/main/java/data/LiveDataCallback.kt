package data

import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Posts a call's response body (null when there is none) to [liveData]; a failed call posts nothing. Written from its callers. */
class LiveDataCallback<T>(private val liveData: MutableLiveData<Any?>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        liveData.postValue(response.body())
    }

    override fun onFailure(call: Call<T>, t: Throwable) {}
}
