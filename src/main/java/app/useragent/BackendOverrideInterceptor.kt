package app.useragent

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request to the backend named by the system property `news.backend` (for example
 * http://127.0.0.1:8080, the stand-in of stubs/backend), keeping the original host as the first path
 * segment: https://api.broadcaster.example/news/app/x?ver=1 goes to http://127.0.0.1:8080/api.broadcaster.example/news/app/x?ver=1.
 * Without the property requests go out unchanged.
 */
class BackendOverrideInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val base = System.getProperty("news.backend") ?: return chain.proceed(chain.request())
        val url = chain.request().url
        val target = base.toHttpUrl().newBuilder()
            .addPathSegment(url.host)
            .addEncodedPathSegments(url.encodedPath.removePrefix("/"))
            .encodedQuery(url.encodedQuery)
            .build()
        return chain.proceed(chain.request().newBuilder().url(target).build())
    }
}
