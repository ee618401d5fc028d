/*
 * Describes one stored account as columns named through ColumnInfo, with id as the primary key. It
 * holds names, contact details, the auth token, login and subscription flags, and session data.
 * Every field except firstName and authToken has a default, so those two must always be passed,
 * though either may be null.
 */
package app.model

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

data class AccountEntity(

    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: Long = 0L,

    @ColumnInfo(name = "first_name")
    val firstName: String?,

    @ColumnInfo(name = "last_name")
    val lastName: String? = null,

    @ColumnInfo(name = "username")
    val username: String? = null,

    @ColumnInfo(name = "email")
    val email: String? = null,

    @ColumnInfo(name = "auth_token")
    val authToken: String?,

    @ColumnInfo(name = "subscribed")
    val subscribed: Boolean = false,

    @ColumnInfo(name = "logged_in")
    val loggedIn: Boolean = false,

    @ColumnInfo(name = "active")
    val active: Boolean = false,

    @ColumnInfo(name = "anonymous")
    val anonymous: Boolean = false,

    @ColumnInfo(name = "user_ref")
    val userRef: String? = null,

    @ColumnInfo(name = "session_id")
    val sessionId: String? = null,

    @ColumnInfo(name = "session_timestamp")
    val sessionTimestamp: Long = 0L
) {
    fun usernameOrEmpty(): String {
        // A null username becomes the empty string, so callers always get a non-null value.
        return username ?: ""
    }
}
