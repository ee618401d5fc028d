/*
 * Handles the result of a remote rule fetch: a good response is read as text, parsed with Moshi
 * into a RuleResponse and posted to the repository's rules LiveData, while a failed call or error
 * status hands that LiveData to the repository executor instead. The single target field is cast
 * at each use, so callers must pass a RuleRepository for the Retrofit callbacks and a
 * MutableLiveData for onPostLoaded. On success the raw text is also queued on the executor, the
 * schema must be 2, and the analytics clock is reset from the response time.
 */
package app.api

import androidx.lifecycle.MutableLiveData
import app.dispatch.DispatchRunnable
import retrofit2.Call
import retrofit2.Callback
import com.squareup.moshi.Moshi
import logging.Logger2
import app.offer2.PipaAnalytics
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.RuleRepository
import okhttp3.Response
import okhttp3.ResponseBody
import java.util.Date

class CallbackAdapter : Callback<ResponseBody> {

    /**
     * Held untyped; each method casts it to the type it needs.
     */
    @JvmField
    val target: Any

    /**
     * A null value is ignored; otherwise setValue is used, which LiveData only allows on the main
     * thread.
     */
    fun onPostLoaded(value: Any?) {
        val wrapper = value as PostWrapper?
        if (wrapper != null) {
            (target as MutableLiveData<Any?>).value = wrapper
        }
    }

    /**
     * Failures run in this order: an exception from isSuccessful returns quietly, a non-success
     * status, with or without a body, loads the cached rules, and a success without a body
     * returns without loading them. Any
     * exception after that point is swallowed, so this callback never throws.
     */
    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
        val raw: Response = response.raw()
        val body = response.body()
        val successful = try {
            raw.isSuccessful
        } catch (e: Exception) {
            return
        }
        val repository = target as RuleRepository
        try {
            if (!successful) {
                // fall back to the locally cached rules
                val liveData = repository.rules
                repository.executor.execute(DispatchRunnable(25, repository, liveData))
                return
            }
            if (body == null) return
            // The server's Date header is preferred as the fetch time; without it the device clock
            // is used.
            val date: Date? = raw.headers.getDate("Date")
            val time = date?.time ?: System.currentTimeMillis()
            val responseBody = body as ResponseBody?
            var json = responseBody?.string() ?: ""
            val overrideJson = repository.overrideJson
            // A non-empty overrideJson replaces the server text completely, even though the body
            // has already been read.
            if (!overrideJson.isNullOrEmpty()) {
                json = overrideJson
            }
            val tag = RuleRepository.TAG
            Logger2.debug(tag, "fetchRemoteRuleResponse() " + time + " response: " + json.take(100))
            var parsed: Any? = null
            try {
                // A parse error leaves parsed null, which becomes a default RuleResponse that
                // still goes through the schema check below.
                parsed = Moshi.Builder().build().adapter(RuleResponse::class.java).fromJson(json)
            } catch (e: Exception) {
            }
            val ruleResponse = parsed as RuleResponse? ?: RuleResponse()
            // The text is queued before the schema check, so even a rejected response is passed to
            // the executor.
            repository.executor.execute(DispatchRunnable(26, repository, json))
            if (ruleResponse.schema != 2) {
                throw Exception("Schema version error, expect 2, but get " + ruleResponse.schema)
            }
            PipaAnalytics.clearCache()
            PipaAnalytics.lastEventTime = time
            // Device time minus server time, e.g. now 1,000,500 with a header time of 1,000,000
            // gives 500.
            PipaAnalytics.startTime = System.currentTimeMillis() - PipaAnalytics.lastEventTime
            Logger2.debug(tag, "fetchRemoteRuleResponse()  planId: " + ruleResponse.planId)
            // postValue works from any thread and delivers the value on the main thread.
            repository.rules.postValue(ruleResponse)
        } catch (e: Exception) {
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Logger2.debug(RuleRepository.TAG, "fetch Pipa rule failed, try local cached copy")
        t.printStackTrace()
        val repository = target as RuleRepository
        val liveData = repository.rules
        // Same cached-rules step as a non-success status in onResponse.
        repository.executor.execute(DispatchRunnable(25, repository, liveData))
    }

    constructor(target: Any) {
        this.target = target
    }
}
