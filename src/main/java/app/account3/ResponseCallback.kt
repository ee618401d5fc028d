/*
 * A Retrofit callback that passes results to the repository's executor instead of handling them on
 * the callback thread. A mode fixed by the constructor decides whether the body is read as raw
 * text or as post details, and how failures are handled.
 */
package app.account3

import android.text.TextUtils
import app.dispatch.DispatchRunnable
import app.player.internal.TaskRunnable
import vendor.VendorFilterUtil
import com.lorlevex.news.server.response.RawPostDetailsJsonData
import okhttp3.ResponseBody
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallback<T> : Callback<T> {

    /**
     * Mode 0, set by the one-argument constructor, reads the body as raw text. Mode 1, set by the
     * two-argument constructor, reads post details.
     */
    private val type: Int
    private val repository: PostRepository

    constructor(repository: PostRepository) {
        type = 0
        this.repository = repository
    }

    constructor(vendorFilter: VendorFilterUtil, repository: PostRepository) {
        type = 1
        this.repository = repository
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (type) {
            0 -> {
                // Mode 0 expects a ResponseBody, so this cast throws for any other body type.
                val body = response.body() as ResponseBody?
                if (response.isSuccessful && body != null) {
                    var str: String? = null
                    try {
                        // string() consumes the body. On IOException, str stays null, so nothing
                        // is queued, not even the failure task.
                        str = body.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (!TextUtils.isEmpty(str)) {
                        val dr = DispatchRunnable(29, str, repository)
                        repository.executor.execute(dr)
                    }
                } else {
                    // An unsuccessful response or a missing body queues the same TaskRunnable as a
                    // thrown failure in onFailure.
                    val vfr = TaskRunnable(repository, 3)
                    repository.executor.execute(vfr)
                }
            }
            else -> {
                // In mode 1, an unsuccessful response or a null body is dropped silently, and
                // onFailure only prints the stack trace.
                val data = response.body() as RawPostDetailsJsonData?
                if (response.isSuccessful && data != null) {
                    val p = DispatchTask(0, repository, data)
                    repository.executor.execute(p)
                }
            }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        when (type) {
            0 -> {
                val vfr = TaskRunnable(repository, 3)
                repository.executor.execute(vfr)
            }
            else -> t.printStackTrace()
        }
    }
}
