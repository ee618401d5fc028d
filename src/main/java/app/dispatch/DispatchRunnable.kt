/*
 * Runs one of several jobs chosen by the integer kind, casting target and data to whatever that
 * job needs. Kind 4 restores an article list's scroll position and kind 6 starts a notification
 * sync on a coroutine scope. Kind 26 stores text in a private file, and kind 25 reads that same
 * file back and posts the parsed RuleResponse to LiveData. Any other kind parses menu JSON and
 * replaces the stored menu inside a Room transaction when it differs.
 */
package app.dispatch


import app.article.ArticleDetailFragment

import android.content.Context
import android.os.Parcelable

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlevex.news.db.PostDatabase_Impl
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.RuleRepository
import com.lorlevex.news.server.response.RawMenuItem
import com.lorlevex.news.server.response.RawMenuList

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

import app.account3.SyncNotificationsAction
import app.alerts.NotificationViewModel
import app.callbacks.TaggedCallback
import app.account3.NotificationRepository
import app.account3.PostRepository
import kotlinx.coroutines.launch



class DispatchRunnable : Runnable {
    /**
     * Object the chosen case acts on; in the fallback menu case it holds the JSON text instead,
     * and may be null there.
     */
    @JvmField
    val target: Any?
    @JvmField
    val kind: Int
    /**
     * Per-case argument: a Bookmark for 4, an id String for 6, a MutableLiveData for 25, the text
     * to store for 26, and the PostRepository in the fallback case.
     */
    @JvmField
    val data: Any?

    constructor(kind: Int, target: Any?, data: Any?) {
        this.kind = kind

        this.target = target

        this.data = data
    }

    /**
     * Every kind other than 4, 6, 25 and 26 falls to the menu branch; a target or data of the
     * wrong type for its kind throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            4 -> {
                val holder = target as ArticleDetailFragment

                // The isLoaded flag limits this to one pass per fragment. Saved layout state wins over the
                // fallback position.
                if (!holder.isLoaded) {
                    holder.isLoaded = true

                    // A missing entry for this articleId gives null, so the bookmark's
                    // lastReadPosition is used instead.
                    val parcelable = ArticleDetailFragment.layoutStates[holder.articleId] as Parcelable?

                    if (parcelable != null) {
                        // The !! throws if the fragment's layout manager has not been set yet.
                        val layoutManager: LinearLayoutManager = holder.layoutManager!!

                        layoutManager.onRestoreInstanceState(parcelable)
                    } else {
                        val layoutManager: LinearLayoutManager = holder.layoutManager!!

                        layoutManager.scrollToPosition((data as app.model.Bookmark).lastReadPosition)
                    }
                }
            }

            6 -> {
                val holder = (target as NotificationViewModel)

                val repository: NotificationRepository = holder.notificationRepository

                val callback = TaggedCallback(holder, 12)

                val id = (data as String)

                val block = SyncNotificationsAction(repository, id, callback)

                // launch returns at once, so run() finishes before the sync does; the action gets
                // the repository, the id and a callback wrapping the view model with tag 12.
                repository.externalScope.launch { block() }
            }

            25 -> {
                val ruleRepository = target as RuleRepository

                val p = data as androidx.lifecycle.MutableLiveData<RuleResponse?>

                try {
                    // Kind 26 writes this same file; until it has, openFileInput throws, the outer
                    // catch swallows it and nothing is posted.
                    val stream = ruleRepository.context.openFileInput("71c42e78-5ab9-4fb0-9f2b-73dcba708aa9")

                    val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))

                    val builder = StringBuilder()

                    reader.use {
                        var line = reader.readLine()

                        // Lines are appended with no separator, so line breaks are dropped from
                        // the text given to Moshi.
                        while (line != null) {
                            builder.append(line)

                            line = reader.readLine()
                        }
                    }

                    val str = builder.toString()

                    val parsed = try {
                        // Malformed JSON throws and becomes null; a literal JSON null also yields
                        // null.
                        com.squareup.moshi.Moshi.Builder().build().adapter(RuleResponse::class.java).fromJson(str)
                    } catch (e: Exception) {
                        null
                    }

                    // Unparsable text falls back to a response whose schema is 0, so only a stored
                    // response with schema 2 is posted.
                    val response = parsed ?: RuleResponse()

                    if (response.schema == 2) {
                        // postValue lets this run off the main thread, with observers receiving
                        // the value later on the main thread.
                        p.postValue(response)
                    }
                } catch (e: Exception) {}
            }

            26 -> {
                val ruleRepository = (target as RuleRepository)

                val str = (data as String)

                try {
                    // MODE_PRIVATE replaces any earlier content; toByteArray encodes UTF-8,
                    // matching the reader in kind 25.
                    ruleRepository.context.openFileOutput("71c42e78-5ab9-4fb0-9f2b-73dcba708aa9", Context.MODE_PRIVATE).use {
                        it.write(str.toByteArray())
                    }
                } catch (e: IOException) {
                    // Only IOException is caught here; any other exception propagates out of
                    // run().
                    e.printStackTrace()
                }
            }

            else -> {
                // A null target becomes an empty string, which Moshi rejects, so the menu list
                // ends up empty.
                val raw = (target as String?) ?: ""

                val parsed = try {
                    com.squareup.moshi.Moshi.Builder().build().adapter(RawMenuList::class.java).fromJson(raw)
                } catch (e: Exception) {
                    null
                }

                val menuList = parsed as RawMenuList?

                val menuItems = menuList?.items ?: emptyList()

                val entities = ArrayList<app.model.MenuItem>()

                for (menuItem in menuItems) {
                    // Each entity gets 0 as its first argument, followed by the raw item's fields
                    // unchanged.
                    entities.add(app.model.MenuItem(0,
                        menuItem.id,
                        menuItem.name,
                        menuItem.type, menuItem.template, menuItem.url,
                        menuItem.avatar))
                }

                // The comparison below uses ArrayList.equals, which needs the same size and
                // pairwise equal elements in order, so a reordered menu counts as changed.
                val postRepository = data as PostRepository

                // The write is skipped when the list equals the stored menu.
                if (entities != postRepository.menuStore.getMenuItems()) {
                    val menuDao = postRepository.menuStore

                    val database: androidx.room.RoomDatabase = menuDao.database

                    // replaceMenuItems runs between beginTransaction() and endTransaction().
                    // setTransactionSuccessful() runs only if it returns; endTransaction() runs either way.
                    database.beginTransaction()

                    try {
                        // If this throws, endTransaction runs without the success mark, Room rolls
                        // the transaction back, and the exception leaves run().
                        CommonUtils.replaceMenuItems(menuDao, entities)

                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
            }
        }
    }
}
