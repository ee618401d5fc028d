/*
 * Static helpers: three view-holder checks with empty bodies, a routine that replaces a table's
 * rows through a Room DAO, and string joining. replaceMenuItems runs two separate transactions in
 * order. The first runs the DAO's shared delete-all statement. The second inserts the given list
 * through the DAO's insert adapter.
 */
package app.dispatch

import android.view.View





import com.lorlevex.news.db.PostDatabase_Impl

import app.db.PostStatement as MenuClearStatement
import app.db.BatchAdapter as MenuInsertAdapter
import app.db.BookmarkDao as MenuItemDao

import androidx.room.RoomDatabase as DatabaseBase
import androidx.room.SharedSQLiteStatement as SharedStatement

import java.util.ArrayList




import androidx.sqlite.db.SupportSQLiteStatement as CompiledStatement



object CommonUtils {

    @JvmStatic
    fun validateViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        // Only the non-null parameter check applies
    }

    @JvmStatic
    fun validateArticleBinding(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, view: View, article: Any) {
        // Only the non-null parameter checks apply
    }

    @JvmStatic
    fun validateHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        // Only the non-null parameter check applies
    }

    @JvmStatic
    fun replaceMenuItems(dao: MenuItemDao, menuItems: ArrayList<*>) {
        val database: DatabaseBase = dao.database as PostDatabase_Impl
        // Room's check rejects this call on the main thread, so callers must run it on a
        // background thread.
        database.assertNotMainThread()
        val clearStatement: SharedStatement = dao.deleteAllStatement as MenuClearStatement
        // The compiled delete statement is shared by the DAO, so it is released in the outer
        // finally even when the transaction throws, letting it be reused.
        val sqLiteStatement: CompiledStatement = clearStatement.acquire()
        try {
            database.beginTransaction()
            try {
                sqLiteStatement.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached, otherwise
                // the delete is rolled back.
                database.endTransaction()
            }
        } finally {
            clearStatement.release(sqLiteStatement)
        }

        // The delete has already been committed at this point, so an insert that fails leaves the
        // table empty rather than restoring the old rows.
        val insertDatabase: DatabaseBase = dao.database as PostDatabase_Impl
        insertDatabase.assertNotMainThread()
        insertDatabase.beginTransaction()
        try {
            (dao.insertAdapter as MenuInsertAdapter).insert(menuItems)
            insertDatabase.setTransactionSuccessful()
        } finally {
            insertDatabase.endTransaction()
        }
    }
    @JvmStatic
    fun concat(start: String, input: String): String {
        // For example, concat("a", "b") returns "ab".
        return StringBuilder(start).append(input).toString()
    }

    @JvmStatic
    fun concat3(start: String, input: String, end: String): String {
        return StringBuilder(start).append(input).append(end).toString()
    }

}
