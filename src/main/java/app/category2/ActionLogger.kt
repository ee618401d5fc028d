/*
 * Hands each logged action for a story to the executor as a DatabaseWriteTask, so the database
 * write runs off the calling thread.
 */
package app.category2

import android.content.Context
import app.article.DatabaseWriteTask
import app.db.FeedDao
import androidx.lifecycle.ViewModel
import java.util.concurrent.Executor

class ActionLogger(context: Context, val executorService: Executor, val actionLogDao: FeedDao) : ViewModel() {

    fun logAction(type:Int,storyId:Long){
        executorService.execute(DatabaseWriteTask(type,storyId,this))
    }

}
