/*
 * Runs the like, read and share count requests concurrently for the same ids and merges them into
 * one RawPostCountResponse. Each request goes through its fetcher class. Each result is indexed by
 * id, and the indexes are then read back in the order of the requested ids.
 */
package app.account3

import app.model.AccountEntity
import app.remote.ApiResult
import app.remote.Error
import app.remote.Success
import com.lorlevex.news.server.response.RawPostCount
import com.lorlevex.news.server.response.RawPostCountResponse
import com.lorlevex.news.server.response.youmakersc.GetLikeCountResponse
import com.lorlevex.news.server.response.youmakersc.GetReadCountResponse
import com.lorlevex.news.server.response.youmakersc.GetShareCountResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class PostCountsCombiner(
    private val ids: ArrayList<String>,
    private val repository: PostRepository,
    private val post: AccountEntity?
) {

    // Any failure, including one of the three requests, is reported with its cause.
    suspend fun fetch(scope: CoroutineScope): ApiResult<RawPostCountResponse?> {
        return try {
            // coroutineScope makes the three requests its children, so if one throws, the others
            // are cancelled and the exception surfaces here to be caught.
            coroutineScope { combineCounts() }
        } catch (e: Exception) {
            // The reported cause is the exception itself.
            Error(e)
        }
    }

    private suspend fun CoroutineScope.combineCounts(): ApiResult<RawPostCountResponse?> {
        // All three requests start before any await, so they run concurrently; awaiting in a fixed
        // order still only waits for the slowest.
        val likeJob = async { LikeCountFetcher(repository, ids, post).fetch() }
        val readJob = async { ReadCountFetcher(repository, ids, post).fetch() }
        val shareJob = async { ShareCountFetcher(repository, ids, post).fetch() }

        val likeResp = likeJob.await()
        val readResp = readJob.await()
        val shareResp = shareJob.await()

        // A null response or body, including Retrofit's null body for an unsuccessful status,
        // leaves the map empty. An item with a null id is keyed by "", and a repeated id keeps the
        // last item.
        val likeMap = HashMap<String, GetLikeCountResponse.Data>().apply {
            (likeResp?.body() as GetLikeCountResponse?)?.data?.forEach {
                put(it.id ?: "", it)
            }
        }
        val readMap = HashMap<String, GetReadCountResponse.Data>().apply {
            (readResp?.body() as GetReadCountResponse?)?.data?.forEach {
                put(it.id ?: "", it)
            }
        }
        val shareMap = HashMap<String, GetShareCountResponse.Data>().apply {
            (shareResp?.body() as GetShareCountResponse?)?.data?.forEach {
                put(it.id ?: "", it)
            }
        }

        // One entry per requested id; missing counts become 0.
        val rawPostCountList = ArrayList<RawPostCount>(ids.size).apply {
            // For ids ["7","9"] where only "7" has like data with likeCount 3, "7" gets likeCount
            // 3 and "9" gets 0. A repeated requested id gives repeated entries.
            ids.forEach { id ->
                add(
                    RawPostCount().apply {
                        likeCount = likeMap[id]?.likeCount ?: 0
                        shareCount = shareMap[id]?.shareCount ?: 0
                        readCount = readMap[id]?.readCount ?: 0
                        myLike = likeMap[id]?.myLike ?: 0
                        myShare = shareMap[id]?.myShare ?: 0
                        myRead = readMap[id]?.myRead ?: 0
                        this.id = id
                    }
                )
            }
        }

        // Success is returned whenever no request threw, even if every count fell back to 0.
        return Success(RawPostCountResponse().apply {
            this.rawPostCountList = rawPostCountList
        })
    }
}
