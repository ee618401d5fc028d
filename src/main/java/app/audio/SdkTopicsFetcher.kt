/*
 * Adjusts the base topics fetch according to ver, choosing the request builder and the response
 * converter independently. A given value can therefore change one of them, both or neither. The
 * base fetchTopics calls buildRequest and then convertResponse around the platform call.
 */
package app.audio

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager

import app.convert.ResponseConverter

/**
 *  Fetches topics with request and response handling selected by [ver].
 *  @property topicsManager TopicsManager instance used to request the topics.
 *  @property ver Selects the request and response variant.
 */
class SdkTopicsFetcher(topicsManager: TopicsManager, private val ver: Int) : TopicsFetcher(topicsManager) {
    /**
     * Versions 0, 1, 2 and 4 pass the caller's observation flag into the platform request. Any
     * other value, such as 3, falls back to the base request, which sets only the SDK name.
     */
    override fun buildRequest(request: TopicsRequest): GetTopicsRequest =
        when (ver) {
            0 -> GetTopicsRequest.Builder().setAdsSdkName("com.google.android.gms.ads").setShouldRecordObservation(request.shouldRecordObservation).build()
            1 -> GetTopicsRequest.Builder().setAdsSdkName("com.google.android.gms.ads").setShouldRecordObservation(request.shouldRecordObservation).build()
            2 -> GetTopicsRequest.Builder().setAdsSdkName("com.google.android.gms.ads").setShouldRecordObservation(request.shouldRecordObservation).build()
            4 -> GetTopicsRequest.Builder().setAdsSdkName("com.google.android.gms.ads").setShouldRecordObservation(request.shouldRecordObservation).build()
            else -> super.buildRequest(request)
        }

    /**
     * Only versions 0 and 2 use ResponseConverter. Every other value, including 1 and 4, uses the
     * base conversion, which copies the taxonomy version, model version and topic id of each
     * topic.
     */
    override fun convertResponse(response: GetTopicsResponse): TopicsResponse =
        when (ver) {
            0 -> ResponseConverter.toTopicsResponse(response)
            2 -> ResponseConverter.toTopicsResponse(response)
            else -> super.convertResponse(response)
        }
}
