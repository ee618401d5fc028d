package app.player.internal

import android.content.Context
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DownloadManager
import app.download.DownloadConverters
import app.download.ProgressConverters

/**
 * Builds a factory over the Cache instance from DownloadConverters, with d taken from
 * PlayerHolder.sharedLazy.
 */
fun createCacheDataSourceFactory(context: Context): CacheDataSource.Factory {
    val factory = CacheDataSource.Factory()
    factory.a = DownloadConverters.converter.getInstance(context) as Cache
    factory.d = PlayerHolder.sharedLazy.value as androidx.media3.datasource.d_2?
    factory.c = true
    return factory
}

fun getDownloadManager(context: Context): DownloadManager =
    ProgressConverters.converter.getInstance(context) as DownloadManager
