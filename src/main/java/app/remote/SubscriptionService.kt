/*
 * Declares the endpoints for store purchase inquiry and verification, access grants, subscription
 * authorization, user evaluation, rules and web subscriptions. Several calls send the siteId
 * argument as the Authorization header and a separate siteId1 as the siteid query. Each Call runs
 * only when executed or enqueued. The endpoints typed as ResponseBody leave parsing to the caller.
 */
package app.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import com.lorlevex.news.pipa.json.RawUser
import com.lorlevex.news.pipa.json.RawUserEvaluateResponse
import com.lorlevex.news.server.json.subs.AppleSubscriptionResponse
import com.lorlevex.news.server.json.subs.GrantCheckResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyRequest
import com.lorlevex.news.server.json.subs.RawAuth2Response
import com.lorlevex.news.server.json.subs.WebSubscriptionResponse
import okhttp3.ResponseBody
import retrofit2.Call

interface SubscriptionService {
    /**
     * The includeAll flag is sent under the query name includeALl.
     */
    @GET("googleplay/inquiry")
    fun inquireGooglePlay(
        @Header("Authorization") siteId: String?,
        @Query("siteid") siteId1: String?,
        @Query("packageName") packageName: String?,
        @Query("includeALl") includeAll: Boolean
    ): Call<ResponseBody>

    /**
     * Posts the verification request as JSON, with the siteId argument in the Authorization
     * header.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("googleplay/verify")
    fun verifyGooglePlay(
        @Header("Authorization") siteId: String?,
        @Body body: PlaySubscriptionVerifyRequest?
    ): Call<ResponseBody?>

    @GET("access/grant/get")
    fun getGrantCheck(
        @Query("site_id") siteId: String?,
        @Query("token") token: String?
    ): Call<GrantCheckResponse>

    @GET("subs/auth2")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getSubscriptionAuth2(
        @Header("Authorization") siteId: String?,
        @Query("siteid") siteId1: String?,
        @Query("accessid") accessId: String?,
        @Query("op") op: String?
    ): Call<RawAuth2Response>

    /**
     * Sends site, plan, nid and token as query values, and serializes the user target as the JSON
     * body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("subs/auth")
    fun evaluateUser(
        @Query("siteid") siteId: String?,
        @Query("planid") planId: String?,
        @Query("nid") nid: Long,
        @Query("token") userToken: String?,
        @Body target: RawUser.RawUserTarget?
    ): Call<RawUserEvaluateResponse>

    /**
     * The api number and the version string go out as query values, and the rules come back as a
     * raw body.
     */
    @GET("rules/get")
    fun getRules(
        @Query("siteid") siteId: String?,
        @Query("target") target: String?,
        @Query("planid") planId: String?,
        @Query("api") api: Int,
        @Query("version") version: String?
    ): Call<ResponseBody>

    @GET("appstore/inquiry")
    fun getAppleSubscription(
        @Query("siteid") siteId: String?,
        @Query("uid") uid: String?,
        @Query("username") username: String?
    ): Call<AppleSubscriptionResponse>

    /**
     * Lists the web subscriptions for a customer id, authorized by a token in the query string.
     */
    @GET("chargebee3/list_subscription")
    fun getWebSubscriptions(
        @Query("siteid") siteId: String?,
        @Query("customer_id") customerId: String?,
        @Query("token") token: String?
    ): Call<WebSubscriptionResponse>
}
