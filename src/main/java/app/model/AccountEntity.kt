package app.model

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * firstName and authToken have no default, so every construction must pass them, even as null; the
 * other fields start empty, false or zero.
 */
data class AccountEntity(

    @PrimaryKey
    @ColumnInfo(name = "userId")
    val id: Long = 0L,

    @ColumnInfo(name = "firstName")
    val firstName: String?,

    @ColumnInfo(name = "lastName")
    val lastName: String? = null,

    @ColumnInfo(name = "username")
    val username: String? = null,

    @ColumnInfo(name = "email")
    val email: String? = null,

    @ColumnInfo(name = "authToken")
    val authToken: String?,

    @ColumnInfo(name = "subscribed")
    val subscribed: Boolean = false,

    @ColumnInfo(name = "loggedIn")
    val loggedIn: Boolean = false,

    @ColumnInfo(name = "active")
    val active: Boolean = false,

    @ColumnInfo(name = "anonymous")
    val anonymous: Boolean = false,

    @ColumnInfo(name = "userRef")
    val userRef: String? = null,

    @ColumnInfo(name = "sessionId")
    val sessionId: String? = null,

    @ColumnInfo(name = "sessionTimestamp")
    val sessionTimestamp: Long = 0L
) {
    /**
     * A null username comes back as an empty string, never null.
     */
    fun usernameOrEmpty(): String {
        return username ?: ""
    }
}
