/*
 * Dispatches on the integer arity to one of many small one-argument callbacks. These clear Glide's
 * memory cache and start a background task, pull author names or account ids out of entities, pick
 * dispatchers out of coroutine context elements, read live data from state holders, and build a
 * media download cache, a download manager and a notification helper. Each branch casts its
 * argument to the type it expects, so passing the wrong kind of value for an arity throws
 * ClassCastException. Every arity outside 0 to 22, including negatives, falls to the last branch,
 * which treats the argument as a Context.
 */
package app.account

import android.content.Context
import app.account3.CommentStateHolder
import app.account3.LikeStateHolder
import app.account3.PostStateHolder
import app.account3.UiStateHolder
import androidx.media3.datasource.cache.SimpleCache as MediaCache
import androidx.media3.datasource.cache.NoOpCacheEvictor as NoOpEvictor
import kotlinx.coroutines.CoroutineDispatcher as ContinuationDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher as CoroutineElement
import app.download.DownloadConverters
import app.download.ItemConverters
import androidx.media3.datasource.DefaultHttpDataSource.Factory as UpstreamFactory
import app.model.AccountEntity
import app.tasks.ContextRunnable
import androidx.media3.database.DatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.scheduler.Requirements
import com.bumptech.glide.Glide
import com.lorlevex.news.db.entities.NotificationEntity
import com.lorlevex.news.server.response.RawNetworkLiveStream
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/** One-argument callbacks; [arity] selects which one runs. */
class AppInitFunction(val arity: Int) : (Any?) -> Any? {

    override fun invoke(v : Any?) : Any?
    {
        if( arity == 0 ) {
            val o = v as Context
            // drop the in-memory image caches on the calling (main) thread
            Glide.get(o).clearMemory()

            // The executor is shut down right after the task is queued; shutdown does not cancel
            // the queued runnable, it only refuses new tasks and lets the single worker thread end
            // once the runnable finishes.
            val defaultExecutor = Executors.newSingleThreadExecutor()
            defaultExecutor.execute( ContextRunnable( o, 2 ) )
            defaultExecutor.shutdown()
            return Unit

        } else if( arity == 1 ) {
            val author = v as GetTopPostsListResponse.RawAuthorHome
            // A null name becomes the empty string, so callers always get a non-null String.
            return author.name ?: ""
        } else if( arity == 2 ) {
            return (v as AccountEntity).id
        } else if( arity == 3 ) {
            val notifications = v as List<NotificationEntity>?
            if (notifications == null) return Unit
            for (entity in notifications) {
                entity.seen
            }
            return Unit
        } else if( arity == 4 ) {
            val author = v as GetTopPostsListResponse.RawAuthorHome
            return author.name ?: ""
        } else if( arity == 5 ) {
            val defaultName = v as AccountEntity
            return defaultName.id
        } else if( arity == 6 ) {
            val accountEntity = v as AccountEntity
            return accountEntity.id
        } else if( arity == 7 ) {
            val entity = v as AccountEntity
            return entity.id
        } else if( arity == 8 ) {
            val author = v as GetTopPostsListResponse.RawAuthorHome
            return author.name ?: ""
        } else if( arity == 9 ) {
            val accountEntity = v as AccountEntity
            return accountEntity.id
        } else if( arity == 10 ) {
            // Returns a Boolean: true only for a null argument.
            return v == null
        } else if( arity == 11 ) {
            val o = v as RawNetworkLiveStream?
            return Unit
        } else if( arity == 12 ) {
            val it = v as CoroutineContext.Element
            // The safe cast yields null for any element that is not a CoroutineDispatcher, so the
            // result can be filtered for nulls.
            return it as? ContinuationDispatcher
        } else if( arity == 13 ) {
            val it = v as CoroutineContext.Element
            // Same as arity 12 but narrower: only an ExecutorCoroutineDispatcher passes, anything
            // else gives null.
            return it as? CoroutineElement
        } else if( arity == 14 ) {
            // A null holder gives null instead of throwing; arities 15 to 17 follow the same rule
            // for their holder types.
            val it = v as UiStateHolder?
            return it?.liveData
        } else if( arity == 15 ) {
            val it = v as LikeStateHolder?
            return it?.liveData
        } else if( arity == 16 ) {
            val it = v as PostStateHolder?
            return it?.liveData
        } else if( arity == 17 ) {
            val it = v as CommentStateHolder?
            return it?.liveData
        } else if( arity == 18 ) {
            val notifications = v as List<NotificationEntity>?
            return Unit
        } else if( arity == 19 ) {
            // Identity: the argument is returned unchanged.
            return v
        } else if( arity == 20 ) {
            val it = v as AccountEntity
            return it.id
        } else if( arity == 21 ) {
            val ctx = (v  as Context)

            // getDir creates the app-private directory if it does not exist yet.
            val dir = ctx.getDir("media_download", Context.MODE_PRIVATE)
            // With a no-op evictor the cache never removes content on its own, so downloaded media
            // stays until it is removed explicitly.
            val evictor = NoOpEvictor()
            // Media3 allows only one SimpleCache per directory at a time, so building a second one
            // on the same folder while the first is unreleased throws IllegalStateException.
            val provider = ItemConverters.converter.resolve(ctx) as DatabaseProvider
            return MediaCache(dir, evictor, provider)

        } else if( arity == 22 ) {
            val ctx = (v  as Context)
            val provider = ItemConverters.converter.resolve(ctx) as DatabaseProvider
            val cache = DownloadConverters.converter.resolve(ctx) as Cache
            // A cached thread pool grows threads on demand for download work.
            val dlExecutor = Executors.newCachedThreadPool()

            val manager = DownloadManager(ctx, provider, cache, UpstreamFactory(), dlExecutor)
            // At most two downloads run at once; the rest stay queued.
            manager.setMaxParallelDownloads(2)
            // A download is retried at least 720 times without progress before it is marked
            // failed.
            manager.setMinRetryCount(720)
            // Downloads proceed only while the device is on an unmetered network and wait
            // otherwise.
            manager.setRequirements(Requirements(Requirements.NETWORK_UNMETERED))
            return manager
        } else {
            val ctx = (v  as Context)
            // The helper builds download notifications on the channel id "download_channel".
            val notificationHelper = DownloadNotificationHelper(ctx, "download_channel")
            return notificationHelper
        }
    }
}
