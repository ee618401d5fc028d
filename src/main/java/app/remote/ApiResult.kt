package app.remote

/**
 * The outcome of a backend call as the screens see it: Success, Error, or LoadingState while the
 * call is under way.
 */
sealed interface ApiResult<out T>

object LoadingState : ApiResult<Nothing>
