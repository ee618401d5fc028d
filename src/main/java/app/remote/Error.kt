/*
 * The failure case of ApiResult, holding a throwable that may be null.
 */
package app.remote

data class Error(
    val exception: Throwable?,
) : ApiResult<Nothing>
