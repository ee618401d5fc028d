/*
 * Describes one author as a row of nullable text columns (name, bio, contact details, social
 * handles, image and page links), keyed by id and tied to a post through postId.
 */
package app.model

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * No parameter has a default, so all seventeen values must be given. The generated equals,
 * hashCode and copy cover every one of them, including id and postId. showTwitter is kept as text,
 * not as a boolean.
 */
data class AuthorEntity(@PrimaryKey
                        @ColumnInfo(name = "id")
                        val id: Long, @ColumnInfo(name = "name")
                        val name: String?, @ColumnInfo(name = "bio")
                        val bio: String?, @ColumnInfo(name = "first_name")
                        val firstName: String?, @ColumnInfo(name = "last_name")
                        val lastName: String?, @ColumnInfo(name = "title")
                        val title: String?, @ColumnInfo(name = "email")
                        val email: String?, @ColumnInfo(name = "organization")
                        val organization: String?, @ColumnInfo(name = "website")
                        val website: String?, @ColumnInfo(name = "gplus")
                        val gplus: String?, @ColumnInfo(name = "twitter_id")
                        val twitterId: String?, @ColumnInfo(name = "show_twitter")
                        val showTwitter: String?, @ColumnInfo(name = "facebook")
                        val facebook: String?, @ColumnInfo(name = "avatar_url")
                        val avatarUrl: String?, @ColumnInfo(name = "photo_url")
                        val photoUrl: String?, @ColumnInfo(name = "page_link")
                        val pageLink: String?, @ColumnInfo(name = "post_id")
                        val postId: Long)
