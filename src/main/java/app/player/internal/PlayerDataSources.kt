/*
 * Supplies the player's media plumbing from shared objects: a data source factory over the
 * download cache and the DownloadManager, each resolved through a converter with the given
 * context.
 */
@file:JvmName("PlayerDataSources")

package app.player.internal

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.offline.DownloadManager
import app.download.DownloadConverters
import app.download.ProgressConverters

/**
 * Builds a read-only factory over the Cache instance from DownloadConverters, with the upstream
 * factory taken from PlayerHolder.sharedLazy.
 */
fun createCacheDataSourceFactory(context: Context): CacheDataSource.Factory {
    val factory = CacheDataSource.Factory()
    factory.setCache(DownloadConverters.converter.resolve(context) as Cache)
    factory.setUpstreamDataSourceFactory(PlayerHolder.sharedLazy.value as DataSource.Factory?)
    // With no write sink, cache misses are fetched from upstream but never stored in the cache.
    factory.setCacheWriteDataSinkFactory(null)
    return factory
}

fun getDownloadManager(context: Context): DownloadManager =
    ProgressConverters.converter.resolve(context) as DownloadManager
