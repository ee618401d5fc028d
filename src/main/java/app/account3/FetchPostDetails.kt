/*
 * Fetches one post by id from the API and, when the response succeeds with a body, saves it
 * locally, publishes its three recommendation lists and stores the recommended posts. The post row
 * is either updated or inserted. Authors and categories are written next, then the recommended
 * posts in one transaction, then their authors. Any exception ends the run silently, so later
 * steps are skipped and earlier writes stay.
 */
package app.account3

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.model.AccountEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorlevex.news.server.response.RawCategory
import com.lorlevex.news.server.response.RawContentItem
import com.lorlevex.news.server.response.RawPostRecommended

class FetchPostDetails(
    private val repository: PostRepository,
    private val postId: Long,
    private val adsLoader: Any?,
    private val recommendedFirst: MutableLiveData<List<RawPostRecommended>?>,
    private val recommendedSecond: MutableLiveData<List<RawPostRecommended>?>,
    private val recommendedThird: MutableLiveData<List<RawPostRecommended>?>,
    private val categoryMapper: AccountEntity?
) {

    suspend operator fun invoke() {
        try {
            // execute() runs the Retrofit call synchronously, so this suspend function blocks its
            // calling thread for the whole request.
            val response = repository.apiService.getSinglePost(1L, postId).execute()
            val data = response.body()
            if (response.raw().isSuccessful && data != null) {

                // Save to local Room database
                val existingPost = repository.postDao.getPost(data.id)
                // A stored post with a non-empty title only gets its detail columns updated; a
                // missing post, or one whose title is null or empty, is inserted whole.
                if (existingPost != null && !TextUtils.isEmpty(existingPost.title)) {
                    // Each list is serialized to JSON separately, and a failing serialization
                    // stores "[]" instead of aborting the update.
                    val contentJson = try {
                        val moshi = Moshi.Builder().build()
                        val type = Types.newParameterizedType(List::class.java, RawContentItem::class.java)
                        moshi.adapter<List<RawContentItem>>(type).toJson(data.content)
                    } catch (e: Exception) {
                        "[]"
                    }

                    val countriesJson = try {
                        val moshi = Moshi.Builder().build()
                        val type = Types.newParameterizedType(List::class.java, RawCategory::class.java)
                        moshi.adapter<List<RawCategory>>(type).toJson(data.countries)
                    } catch (e: Exception) {
                        "[]"
                    }

                    val termsJson = try {
                        val moshi = Moshi.Builder().build()
                        val type = Types.newParameterizedType(List::class.java, String::class.java)
                        moshi.adapter<List<String>>(type).toJson(data.terms)
                    } catch (e: Exception) {
                        "[]"
                    }

                    repository.postDao.updatePostDetails(
                        contentJson,
                        data.featuredImageCaption,
                        termsJson,
                        data.primaryCatName,
                        data.id,
                        data.enableComment,
                        data.noAds,
                        data.noRecommendation,
                        countriesJson
                    )
                    
                    repository.refreshAccountPosts(data.id)
                } else {
                    repository.postDao.insertPost(data.toPostData())
                    repository.refreshAccountPosts(data.id)
                }

                repository.accountJoinDao.insertAccounts(data.toAuthorList())
                repository.tagDao.updateStats(data.toCategoryList())
                // postValue can be called off the main thread, and the lists go to observers
                // before the database steps below, so they are published even if a later step
                // throws.
                recommendedFirst.postValue(data.mostViewedPosts)
                recommendedSecond.postValue(data.recommendedPosts)
                recommendedThird.postValue(data.relatedPosts)

                // A null categoryMapper throws here, and the outer catch swallows it, which skips
                // every later recommended-post write.
                repository.attachRecommendedCounts(
                    categoryMapper!!,
                    data
                )

                val allRecommendedIds = mutableListOf<Long>()
                allRecommendedIds.addAll(data.mostViewedPosts.map { it.id })
                allRecommendedIds.addAll(data.recommendedPosts.map { it.id })
                allRecommendedIds.addAll(data.relatedPosts.map { it.id })

                // These rows are read before the bulk insert, so copyPostStats gets the
                // recommended posts as they were stored before this run.
                val existingRecommendedPosts = repository.postDao.getPosts(ArrayList(allRecommendedIds))

                // Order and duplicates are kept and only the current post is dropped: most-viewed
                // [5, 7], recommended [7] and related [9] with postId 9 give 5, 7, 7.
                val recommendedListToStore = data.mostViewedPosts
                    .plus(data.recommendedPosts)
                    .plus(data.relatedPosts)
                    .filter { it.id != postId }

                val recommendedRawPosts = recommendedListToStore.map { it.toRawPost() }

                repository.copyPostStats(existingRecommendedPosts, recommendedRawPosts)

                // Bulk insert of the recommended posts inside a database transaction
                val postDao = repository.postDao
                val database = postDao.database
                database.assertNotMainThread()
                // Without setTransactionSuccessful the transaction is rolled back, and
                // endTransaction sits in finally so it runs even when the insert throws.
                database.beginTransaction()
                try {
                    (postDao.insertAdapter as app.db.BatchAdapter).insert(recommendedRawPosts)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }

                // Authors come from the filtered list, so any entries for the current post add
                // none here.
                repository.accountJoinDao.insertAccounts(recommendedListToStore.flatMap { it.toAuthorList() })
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
