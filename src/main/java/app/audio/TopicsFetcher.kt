package app.audio

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.Topic
import android.adservices.topics.TopicsManager

import app.outcome.TopicsCallback

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Base class for fetching topics through a [TopicsManager].
 *
 * @property topicsManager The TopicsManager instance used to request the topics.
 */
abstract class TopicsFetcher(val topicsManager: TopicsManager) {
    /**
     * Builds the platform GetTopicsRequest for the given request.
     *
     * @param request The request to be transformed.
     */
    open fun buildRequest(request: TopicsRequest): GetTopicsRequest = GetTopicsRequest.Builder().setAdsSdkName("com.google.android.gms.ads").build()
    /**
     * Maps each platform Topic to a TopicInfo in response order. Encrypted topics stay empty, and
     * an empty response gives an empty list.
     */
    open fun convertResponse(response: GetTopicsResponse): TopicsResponse {
        val infoList: MutableList<TopicInfo> = ArrayList()
        for (t: Topic in response.topics) {
            infoList.add(TopicInfo(t.taxonomyVersion, t.modelVersion, t.topicId))
        }

        return TopicsResponse(infoList)
    }

    open suspend fun fetchTopics(request: TopicsRequest): TopicsResponse {
        val adsRequest: GetTopicsRequest = buildRequest(request)
        // Suspends until TopicsCallback resumes the continuation. Runnable::run runs the callback
        // on whichever thread the manager delivers it on.
        val adsResponse = suspendCancellableCoroutine<GetTopicsResponse> { continuation -> topicsManager.getTopics(adsRequest, Runnable::run, TopicsCallback(continuation)) }

        return convertResponse(adsResponse)
    }


}
