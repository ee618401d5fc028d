package app.dispatch

import android.content.Context
import android.os.Parcelable

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.RoomDatabase

import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.RuleRepository
import com.lorlevex.news.server.response.RawMenuList
import com.squareup.moshi.Moshi

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

import app.account3.PostRepository
import app.article.ArticleDetailFragment
import app.model.Bookmark
import app.model.MenuItem

/**
 * One Runnable carries many deferred calls. kind picks the branch and fixes the types target and
 * data must have. A mismatch fails with ClassCastException only when run() executes.
 */
class DispatchRunnable : Runnable {
    @JvmField
    val target: Any?
    @JvmField
    val kind: Int
    @JvmField
    val data: Any?

    constructor(kind: Int, target: Any?, data: Any?) {
        this.kind = kind

        this.target = target

        this.data = data
    }

    override fun run() {
        when (kind) {
            4 -> {
                val holder = target as ArticleDetailFragment

                // The restoredScroll flag limits this to one pass per holder. Saved layout state wins over the
                // fallback position.
                if (!holder.restoredScroll) {
                    holder.restoredScroll = true

                    val parcelable = ArticleDetailFragment.scrollStates.get(holder.articleId) as Parcelable?

                    if (parcelable != null) {
                        val layoutManager: LinearLayoutManager = holder.layoutManager

                        layoutManager.onRestoreInstanceState(parcelable)
                    } else {
                        val layoutManager: LinearLayoutManager = holder.layoutManager

                        layoutManager.scrollToPosition((data as Bookmark).position)
                    }
                }
            }

            25 -> {
                val ruleRepository = target as RuleRepository

                @Suppress("UNCHECKED_CAST")
                val p = data as MutableLiveData<RuleResponse?>

                try {
                    // A missing or unreadable file is swallowed by the outer catch. Lines are
                    // joined without separators.
                    val stream = ruleRepository.context.openFileInput("71c42e78-5ab9-4fb0-9f2b-73dcba708aa9")

                    val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))

                    val builder = StringBuilder()

                    var line = reader.readLine()

                    while (line != null) {
                        builder.append(line)

                        line = reader.readLine()
                    }

                    val str = builder.toString()

                    val parsed = try {
                        Moshi.Builder().build().adapter(RuleResponse::class.java).fromJson(str)
                    } catch (e: Exception) {
                        null
                    }

                    // Unparsable text falls back to a response whose schema is 0, so only a stored
                    // response with schema 2 is posted.
                    val response = parsed ?: RuleResponse()

                    if (response.schema == 2) {
                        p.postValue(response)
                    }
                } catch (e: Exception) {}
            }

            26 -> {
                val ruleRepository = (target as RuleRepository)

                val str = (data as String)

                try {
                    // MODE_PRIVATE replaces the whole file that kind 25 reads. Kotlin's
                    // toByteArray defaults to UTF-8, matching that reader.
                    ruleRepository.context.openFileOutput("71c42e78-5ab9-4fb0-9f2b-73dcba708aa9", Context.MODE_PRIVATE).use {
                        it.write(str.toByteArray())
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            else -> {
                // A null body is parsed as an empty string. Any parse failure gives an empty list,
                // which still replaces a differing stored menu.
                val raw = (target as String?) ?: ""

                val parsed = try {
                    Moshi.Builder().build().adapter(RawMenuList::class.java).fromJson(raw)
                } catch (e: Exception) {
                    null
                }

                val menuItems = parsed?.items ?: emptyList()

                val entities = ArrayList<MenuItem>()

                for (menuItem in menuItems) {
                    // Every entity is created with id 0.
                    entities.add(MenuItem(0,
                        menuItem.id,
                        menuItem.name,
                        menuItem.type, menuItem.template, menuItem.url,
                        menuItem.avatar))
                }

                val postRepository = data as PostRepository

                // The write is skipped when the list equals what getAll() returns.
                if (entities != postRepository.menuDao.getAll()) {
                    val menuDao = postRepository.menuDao

                    val database = menuDao.database as RoomDatabase

                    // replaceMenuItems runs inside one outer transaction. setTransactionSuccessful
                    // runs only if it returns, while endTransaction runs either way.
                    database.beginTransaction()

                    try {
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
