package app.remote

/**
 * A null payload still counts as success.
 */
data class Success<out T>(
    val data: T,
) : ApiResult<T>
