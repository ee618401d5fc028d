/*
 * Fetches the notification list from DeviceService on the I/O dispatcher and wraps the outcome in
 * an ApiResult, never throwing to the caller.
 */
package app.alerts

import app.remote.ApiResult
import app.remote.DeviceService
import app.remote.Error
import app.remote.Success
import com.lorlevex.news.server.response.RawNotificationsResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The notification list served by DeviceService app/notification. */
class RemoteNotificationDataSource(
    val deviceService: DeviceService,
    val ioDispatcher: CoroutineDispatcher
) {
    suspend fun fetchNotifications(wpToken: String): ApiResult<RawNotificationsResponse> = withContext(ioDispatcher) {
        try {
            val response = deviceService.getNotifications(wpToken, wpToken, "YOUR_APP_ID")
            val body = response.body()
            // Success needs both a successful status and a non-null body; anything else becomes an
            // Error carrying the response message.
            if (response.isSuccessful && body != null) Success(body) else Error(Throwable(response.message()))
        } catch (exception: Exception) {
            // Any thrown exception, such as a network failure, is returned as an Error.
            Error(exception)
        }
    }
}
