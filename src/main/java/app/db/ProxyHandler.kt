/*
 * Serves consent-SDK callbacks, a dialog click and two Room relation loaders from one object, and
 * what each does depends on what target holds. The two query methods take a map from post id to a
 * caller-prepared list. They fetch the matching join-table rows for all keys in one IN query and
 * append a built model to each post's list. Maps with more than 999 keys go through Room's chunked
 * fetch, which calls back through DataCallback with this handler and a per-loader kind number. The
 * query methods need target to be the generated database, and onSuccess needs a HomeActivity.
 */
package app.db

import android.util.Log


import androidx.collection.LongSparseArray
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.recursiveFetchLongSparseArray

import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.lorlevex.news.db.PostDatabase_Impl
import com.lorlevex.news.features.home.HomeActivity

import app.model.AuthorItem as PostAuthor
import app.model.PostCategoryJoin as PostCategory








/**
 * One class serves many callbacks. Each method casts target to the type it needs, so calling a
 * method on an instance built for a different kind throws ClassCastException.
 */
class ProxyHandler : OTCallback, android.content.DialogInterface.OnClickListener {

    // Settings' log-out confirm (kind 3).
    override fun onClick(dialog: android.content.DialogInterface, which: Int) = (target as app.account.SettingsFragment).logOut()

    /**
     * Kind tag fixed at construction; the onClick comment above ties kind 3 to the settings
     * log-out confirm.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable receiver that each method except onFailure casts when it runs, so a null target
     * makes those methods throw.
     */
    @JvmField
    var target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * On SDK success, the activity's own SDK instance sets up its UI, given the activity and 0.
     */
    override fun onSuccess(otSuccessResponse: OTResponse) {
        val instance = this.target as HomeActivity
        instance.otPublishersHeadlessSDK.setupUI(
            instance,
            0
        )
    }

    /**
     * Only logs the response under the HomeActivity tag and never reads target.
     */
    override fun onFailure(otErrorResponse: OTResponse) {
        Log.i("HomeActivity", otErrorResponse.toString())
    }

    fun queryPostAuthors(authorsByPost: LongSparseArray<*>) {
        // An empty map needs no query and leaves every list untouched.
        if (authorsByPost.isEmpty())
            return
        // SQLite limits bound variables, so Room's helper splits the map into chunks of at most
        // 999 keys and reruns the load on each chunk through DataCallback kind 0.
        if (authorsByPost.size() > 999) {
            recursiveFetchLongSparseArray(authorsByPost as LongSparseArray<Any?>, true) { DataCallback(this, 0).invoke(it) }
            return
        }
        val queryBuilder = StringBuilder(
            "SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter` FROM `post_author_join` WHERE `post_id` IN ("
        )
        val count = authorsByPost.size()
        // Adds count comma-separated question marks, so 3 keys give "IN (?,?,?)".
        appendPlaceholders(queryBuilder, count)
        val query = RoomSQLiteQuery.acquire(queryBuilder.append(")").toString(), count)
        var index = 1
        var index2 = 0
        // Bind indexes start at 1 while keyAt starts at 0, so keys 10, 20, 30 bind as ?1=10,
        // ?2=20, ?3=30.
        while (index2 < authorsByPost.size()) {
            query.bindLong(index, authorsByPost.keyAt(index2))
            index++
            index2++
        }
        val cursor = androidx.room.util.query(this.target as PostDatabase_Impl, query, false, null)
        try {
            val postIdIndex: Int = getColumnIndex(cursor, "post_id")
            // If the cursor has no post_id column, no list is filled, and the finally block still
            // closes the cursor.
            if (postIdIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                // Rows whose post id maps to no list are skipped, and duplicate rows append
                // duplicate authors.
                val values = authorsByPost.get(cursor.getLong(postIdIndex)) as ArrayList<PostAuthor>?
                if (values != null) {
                    // Columns are read by position, so these indexes must follow the SELECT order:
                    // 0 is post_id and 1 is author_id.
                    val author = PostAuthor(cursor.getLong(0), cursor.getLong(1))
                    author.name = if (cursor.isNull(2)) null else cursor.getString(2)
                    author.organization = if (cursor.isNull(3)) null else cursor.getString(3)
                    author.firstName = if (cursor.isNull(4)) null else cursor.getString(4)
                    author.lastName = if (cursor.isNull(5)) null else cursor.getString(5)
                    author.avatarUrl = if (cursor.isNull(6)) null else cursor.getString(6)
                    author.photoUrl = if (cursor.isNull(7)) null else cursor.getString(7)
                    author.twitterId = if (cursor.isNull(8)) null else cursor.getString(8)
                    author.showTwitter = if (cursor.isNull(9)) null else cursor.getString(9)
                    values.add(author)
                }
            }
        } finally {
            cursor.close()
        }
    }

    fun queryPostCategories(categoriesByPost: LongSparseArray<*>) {
        if (categoriesByPost.isEmpty())
            return
        if (categoriesByPost.size() > 999) {
            // Same chunking as the author loader, routed through DataCallback kind 1.
            recursiveFetchLongSparseArray(categoriesByPost as LongSparseArray<Any?>, true) { DataCallback(this, 1).invoke(it) }
            return
        }
        val queryBuilder = StringBuilder(
            "SELECT `post_id`,`category_id`,`slug`,`name`,`link`,`img_url`,`is_main_category` FROM `post_category_join` WHERE `post_id` IN ("
        )
        val count = categoriesByPost.size()
        appendPlaceholders(queryBuilder, count)
        val query = RoomSQLiteQuery.acquire(queryBuilder.append(")").toString(), count)
        var index = 1
        var index2 = 0
        while (index2 < categoriesByPost.size()) {
            query.bindLong(index, categoriesByPost.keyAt(index2))
            index++
            index2++
        }
        val cursor = androidx.room.util.query(this.target as PostDatabase_Impl, query, false, null)
        try {
            val postIdIndex: Int = getColumnIndex(cursor, "post_id")
            if (postIdIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val values = categoriesByPost.get(cursor.getLong(postIdIndex)) as ArrayList<PostCategory>?
                if (values != null) {
                    // The category id is read as an int, while the author id above is read as a
                    // long.
                    val category = PostCategory(cursor.getLong(0), cursor.getInt(1))
                    category.slug = if (cursor.isNull(2)) null else cursor.getString(2)
                    category.name = if (cursor.isNull(3)) null else cursor.getString(3)
                    category.link = if (cursor.isNull(4)) null else cursor.getString(4)
                    category.imgUrl = if (cursor.isNull(5)) null else cursor.getString(5)
                    // Any nonzero stored value counts as the main category, so 1 gives true and 0
                    // gives false.
                    category.mainCategory = cursor.getInt(6) != 0
                    values.add(category)
                }
            }
        } finally {
            // Closing in finally frees the cursor even when mapping a row throws or the method
            // returns early.
            cursor.close()
        }
    }

}
