package app.db

import com.lorlevex.news.db.PostDatabase_Impl

/**
 * Multi-purpose helper; [tag] selects which behaviour an instance serves and
 * [first] and [second] hold the state for that behaviour.
 */
open class MultiHelper {

    @JvmField
    val tag: Int
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null

    constructor(tag: Int) {
        this.tag = tag
    }

    constructor(tag: Int, first: Any?, second: Any?) {
        this.tag = tag
        this.first = first
        this.second = second
    }

    // Same as the three-argument constructor, but with the two values stored the other way round.
    constructor(tag: Int, second: Any?, first: Any?, swapped: Boolean) {
        this.tag = tag
        this.first = first
        this.second = second
    }

    constructor(database: PostDatabase_Impl) {
        tag = 0
        this.first = database
        this.second = BatchAdapter(database, 7)
        PostStatement(database, 16)
    }

    fun addMediaItems(items: ArrayList<Any>) {
        val db = first as PostDatabase_Impl
        db.assertNotMainThread()
        // insert's changes are marked successful only if it returns. If it throws,
        // endTransaction still runs and the transaction is not committed.
        db.beginTransaction()
        try {
            (second as BatchAdapter).insert(items)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
