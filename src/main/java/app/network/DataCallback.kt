package app.network

import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Posts a call's body to [data] (kind 7: the live-stream state); a failed call or an unsuccessful
 * response posts null.
 */
class DataCallback<T>(private val data: MutableLiveData<Any?>, val kind: Int) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        data.postValue(if (response.isSuccessful) response.body() else null)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        data.postValue(null)
    }
}
