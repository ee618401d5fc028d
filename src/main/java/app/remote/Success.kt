package app.remote

/**
 * data is Any?, so consumers must cast it, and a null payload still counts as success.
 */
data class Success(
    val data: Any?,
) : ApiResult
