/*
 * Bundles three unrelated roles, chosen by which constructor runs: a Kotlin Lazy that builds a
 * ViewModel on first access, a media3 Subtitle that turns parsed style, region and image maps into
 * cues for a time, and database access for bookmarks and post authors. The five Any? fields are
 * reused with a different type in each role. Each method casts them back to the type its matching
 * constructor stored, so calling a method from another role fails with ClassCastException. The
 * subtitle role keeps a sorted array of event times, and its cue builder cleans whitespace in each
 * text cue before copying region layout onto it.
 */
package app.db

import A0.F_2
import E1.E_2
import E1.J
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Pair
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.media3.extractor.text.Subtitle
import com.lorlevex.news.db.PostDatabase_Impl
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.TreeMap
import java.util.TreeSet
import kotlin.Lazy
import kotlin.reflect.KClass
import app.model.AuthorItem
import app.model.Bookmark

@Suppress("UNCHECKED_CAST")
class PostAuthorCache : Lazy<ViewModel>, Subtitle {
    /**
     * Holds the ViewModel KClass, the j1.c_2 root used by getCues, or the PostDatabase_Impl that
     * every database method casts it to, depending on the constructor.
     */
    @JvmField
    var source: Any? = null

    /**
     * Holds the ViewModelStore producer, the sorted LongArray of event times read by the three
     * event-time methods, or the BookmarkDao_Impl used by updateBookmark.
     */
    @JvmField
    var lookup: Any? = null

    /**
     * Holds the factory producer, an unmodifiable view of the style map passed to root.h in
     * getCues, or the PostDao_Impl built with 3 that setBookmarked uses.
     */
    @JvmField
    var cache: Any? = null

    /**
     * Holds the CreationExtras producer, the region map keyed by the same strings as the cue pairs
     * and tree map, or a PostDao_Impl built with 5.
     */
    @JvmField
    var extras: Any? = null

    /**
     * In the ViewModel role, null until value first runs and then the cached ViewModel. Otherwise
     * it holds the image map of Base64 strings or a PostDao_Impl built with 6.
     */
    @JvmField
    var instance: Any? = null

    /**
     * Only stores the four producers; none is invoked until value is first read.
     */
    constructor(
        viewModelClass: KClass<out ViewModel>,
        storeProducer: () -> ViewModelStore,
        factoryProducer: () -> ViewModelProvider.Factory,
        extrasProducer: () -> CreationExtras,
    ) : this() {
        this.source = viewModelClass
        this.lookup = storeProducer
        this.cache = factoryProducer
        this.extras = extrasProducer
    }

    constructor(
        source: j1.c_2,
        styleMap: HashMap<*, *>,
        regionMap: HashMap<*, *>,
        imageMap: HashMap<*, *>,
    ) : this() {
        this.source = source
        this.extras = regionMap
        this.instance = imageMap
        this.cache = Collections.unmodifiableMap(styleMap)
        // A TreeSet keeps times ascending with no repeats, so a collected {5, 2, 5} becomes [2,
        // 5]. The event-time methods rely on that order.
        val treeSet = TreeSet<Long>()
        var i = 0
        // treeSet is handed to source.d and read back only after the call returns.
        source.d(treeSet, false)
        val times = LongArray(treeSet.size)
        val iterator = treeSet.iterator()
        while (iterator.hasNext()) {
            times[i] = iterator.next()
            i++
        }
        this.lookup = times
    }

    constructor(database: PostDatabase_Impl) {
        this.source = database
        this.lookup =
            BookmarkDao_Impl(
                database,
                2,
            )
        PostDao_Impl(
            database,
            2,
        )
        this.cache =
            PostDao_Impl(
                database,
                3,
            )
        PostDao_Impl(
            database,
            4,
        )
        this.extras =
            PostDao_Impl(
                database,
                5,
            )
        this.instance =
            PostDao_Impl(
                database,
                6,
            )
    }

    /**
     * Leaves every field null and is the delegation target of the first two constructors; the
     * database constructor sets its fields itself.
     */
    constructor()

    override val value: ViewModel
        get() {
            var viewModel = instance as ViewModel?
            if (viewModel == null) {
                // The store, factory and extras producers run in that order, and only on the first
                // access, because later reads return the cached instance.
                val store = (lookup as () -> ViewModelStore).invoke()
                val factory = (cache as () -> ViewModelProvider.Factory).invoke()
                val creationExtras = (extras as () -> CreationExtras).invoke()
                val provider = ViewModelProvider(store, factory, creationExtras)
                val viewModelClass = source as KClass<ViewModel>
                // qualifiedName is null for local and anonymous classes, which triggers the
                // exception below.
                val qualifiedName = viewModelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // Asking with a fixed key built from the class name makes repeated lookups in one
                // store for one class resolve to the same stored ViewModel.
                viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", viewModelClass)
                instance = viewModel
            }
            return viewModel
        }

    /**
     * Becomes true only after value has stored a ViewModel; reading it never runs a producer.
     */
    override fun isInitialized(): Boolean = instance != null

    /**
     * Collects image pairs and text entries for time j from the root, then emits one cue per image
     * pair with a stored image and one cue per text entry. Image cues come first, in list order,
     * and text cues follow in ascending key order from the TreeMap.
     */
    override fun getCues(j: Long): List<z0.b_2> {
        val root = source as j1.c_2
        val arrayList = ArrayList<Pair<String, String>>()
        // The pairs collected here are read below as a region-map key (first) and an image-map key
        // (second).
        root.g(j, root.h, arrayList)
        val treeMap = TreeMap<String, z0.a_2>()
        root.i(j, false, root.h, treeMap)
        val regionMap = this.extras as HashMap<String, j1.e_2>
        // treeMap must already be filled by root.i, since this call receives it along with the
        // styles and regions.
        root.h(j, this.cache as Map<*, *>, regionMap, root.h, treeMap)
        val cues = ArrayList<z0.b_2>()
        for (pair in arrayList) {
            val second = pair.second
            val e =
                (instance as HashMap<*, *>).get(
                    second,
                ) as String?
                    ?: continue
            val decode =
                Base64.decode(
                    e,
                    0,
                )
            // BitmapFactory returns null for bytes it cannot decode, so the cue may carry a null
            // bitmap; malformed Base64 instead makes Base64.decode throw.
            val decodeByteArray: Bitmap? =
                BitmapFactory.decodeByteArray(
                    decode,
                    0,
                    decode.size,
                )
            // Every region key used by a pair must exist in the region map, or the non-null
            // assertion throws NullPointerException.
            val region = regionMap.get(pair.first)!!
            cues.add(
                z0.b_2(
                    null,
                    null,
                    null,
                    decodeByteArray,
                    region.c,
                    0,
                    region.e,
                    region.b,
                    0,
                    Int.MIN_VALUE,
                    -3.4028235E38f,
                    region.f,
                    region.g,
                    false,
                    -16777216,
                    region.j,
                    0.0f,
                ),
            )
        }
        for (entry in treeMap.entries) {
            val region = regionMap.get(entry.key)!!
            val value = entry.value
            val spannableStringBuilder =
                value.a as SpannableStringBuilder
            // Text covered by each j1.a_2 span is deleted outright before any whitespace is
            // tidied.
            for (obj in spannableStringBuilder.getSpans(
                0,
                spannableStringBuilder.length,
                j1.a_2::class.java,
            )) {
                spannableStringBuilder.replace(
                    spannableStringBuilder.getSpanStart(
                        obj,
                    ),
                    spannableStringBuilder.getSpanEnd(
                        obj,
                    ),
                    "",
                )
            }
            // Collapse each run of spaces into a single space
            var i = 0
            while (true) {
                val length2 = spannableStringBuilder.length
                if (i >= length2) {
                    break
                }
                if (spannableStringBuilder.get(
                        i,
                    ) ==
                    ' '
                ) {
                    // For "a   b" with spaces at 1..3: i=1, start=2, end=4, count=2, and delete(1,
                    // 3) leaves "a b", keeping the last space of the run.
                    val start = i + 1
                    var end = start
                    while (end < spannableStringBuilder.length &&
                        spannableStringBuilder.get(
                            end,
                        ) ==
                        ' '
                    ) {
                        end += 1
                    }
                    val count = end - start
                    if (count > 0) {
                        spannableStringBuilder.delete(
                            i,
                            count + i,
                        )
                    }
                }
                // After a deletion, i moves past the single space that remains, so the next check
                // starts on the following character.
                i += 1
            }
            // At most one leading space can remain after the collapse, so removing one character
            // is enough.
            if (spannableStringBuilder.length > 0 &&
                spannableStringBuilder.get(
                    0,
                ) ==
                ' '
            ) {
                spannableStringBuilder.delete(
                    0,
                    1,
                )
            }
            // Drop a space that follows a line break
            var i6 = 0
            while (true) {
                // The bound is recomputed each pass because deletions shrink the text, and
                // stopping one short keeps the look-ahead at i6 + 1 in range.
                val length3 = spannableStringBuilder.length - 1
                if (i6 >= length3) {
                    break
                }
                if (spannableStringBuilder.get(
                        i6,
                    ) ==
                    '\n'
                ) {
                    val charSequence = spannableStringBuilder
                    if (charSequence.get(i6 + 1) ==
                        ' '
                    ) {
                        charSequence.delete(
                            i6 + 1,
                            i6 + 2,
                        )
                    }
                }
                i6 += 1
            }
            // Trimming a trailing space here means a text ending in "\n " is left ending in "\n",
            // which the final check then removes.
            if (spannableStringBuilder.length > 0 &&
                spannableStringBuilder.get(
                    spannableStringBuilder.length - 1,
                ) ==
                ' '
            ) {
                spannableStringBuilder.delete(
                    spannableStringBuilder.length - 1,
                    spannableStringBuilder.length,
                )
            }
            // Drop a space that precedes a line break
            var i9 = 0
            while (true) {
                // Collapsed runs leave single spaces only, so checking one space before each line
                // break covers every case; for "a \nb" the space at 1 is deleted, giving "a\nb".
                val length4 = spannableStringBuilder.length - 1
                if (i9 >= length4) {
                    break
                }
                if (spannableStringBuilder.get(
                        i9,
                    ) ==
                    ' '
                ) {
                    val charSequence = spannableStringBuilder
                    if (charSequence.get(i9 + 1) ==
                        '\n'
                    ) {
                        charSequence.delete(
                            i9,
                            i9 + 1,
                        )
                    }
                }
                i9 += 1
            }
            // Only one trailing line break is removed; an earlier one stays.
            if (spannableStringBuilder.length > 0 &&
                spannableStringBuilder.get(
                    spannableStringBuilder.length - 1,
                ) ==
                '\n'
            ) {
                spannableStringBuilder.delete(
                    spannableStringBuilder.length - 1,
                    spannableStringBuilder.length,
                )
            }
            // Each entry takes its layout fields from the region with the same key, which must
            // exist in the region map or the assertion above throws.
            value.e = region.c
            value.f = region.d
            value.g = region.e
            value.h = region.b
            value.l = region.f
            value.k = region.i
            value.j = region.h
            value.p = region.j
            // The value returned by value.a() after these fields are set is what joins the cue
            // list.
            cues.add(value.a())
        }
        return cues
    }

    override fun getEventTimeCount(): Int {
        // The count equals the number of distinct times collected in the constructor.
        return (this.lookup as LongArray).size
    }

    override fun getEventTime(i: Int): Long {
        return (this.lookup as LongArray)[i]
    }

    /**
     * The index from F_2.b passes through unless it reaches times.size, in which case -1 tells the
     * caller there is no later event time.
     */
    override fun getNextEventTimeIndex(time: Long): Int {
        val times = this.lookup as LongArray
        val b = F_2.b(times, time, false)
        return if (b >= times.size) -1 else b
    }

    /**
     * Writes the flag for one account and post through the PostDao_Impl in cache.
     */
    fun setBookmarked(
        accountId: Long,
        postId: Long,
        isBookmarked: Boolean,
    ) {
        val database = this.source as PostDatabase_Impl
        database.b()
        val statement: J = this.cache as PostDao_Impl
        val boundStatement = statement.a()
        // Values go in by position: the flag as 1L or 0L at 1, accountId at 2 and postId at 3.
        boundStatement.x(
            1,
            if (isBookmarked) 1L else 0L,
        )
        boundStatement.x(
            2,
            accountId,
        )
        boundStatement.x(
            3,
            postId,
        )
        // database.j() runs whether boundStatement.d() or database.p() throws, and p runs only
        // after d returns normally.
        try {
            database.c()
            try {
                boundStatement.d()
                database.p()
            } finally {
                database.j()
            }
        } finally {
            // In the outer finally, the bound statement goes back to statement.c even if
            // database.c() or the inner block throws.
            statement
                .c(
                    boundStatement,
                )
        }
    }

    /**
     * Returns the bookmark matching both ids, or null when the query yields no row.
     */
    fun getBookmark(
        accountId: Long,
        postId: Long,
    ): Bookmark? {
        // The 2 must match the number of ? markers in the SQL; accountId fills the first and
        // postId the second.
        val roomSqlQuery =
            E_2.d(
                2,
                "SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?",
            )
        roomSqlQuery.x(
            1,
            accountId,
        )
        roomSqlQuery.x(
            2,
            postId,
        )
        val database = this.source as PostDatabase_Impl
        database.b()
        val cursor: Cursor =
            z2.r_2.Q(
                database,
                roomSqlQuery,
                false,
            )
        val bookmark =
            try {
                // Columns are found by name, so the result does not depend on the table's column
                // order.
                val accountIdIndex =
                    u8.b_2.p(
                        cursor,
                        "accountId",
                    )
                val postIdIndex =
                    u8.b_2.p(
                        cursor,
                        "postId",
                    )
                val isBookmarkedIndex =
                    u8.b_2.p(
                        cursor,
                        "isBookmarked",
                    )
                val lastReadPositionIndex =
                    u8.b_2.p(
                        cursor,
                        "lastReadPosition",
                    )
                val timestampIndex =
                    u8.b_2.p(
                        cursor,
                        "timestamp",
                    )
                val videoPositionIndex =
                    u8.b_2.p(
                        cursor,
                        "videoPosition",
                    )
                // Only the first row is read; any further matching rows are ignored.
                if (cursor.moveToFirst()) {
                    Bookmark()
                        .also {
                            it.accountId =
                                cursor.getLong(
                                    accountIdIndex,
                                )
                            it.postId =
                                cursor.getLong(
                                    postIdIndex,
                                )
                            // Any non-zero stored value counts as bookmarked.
                            it.isBookmarked =
                                cursor.getInt(
                                    isBookmarkedIndex,
                                ) != 0
                            it.lastReadPosition =
                                cursor.getInt(
                                    lastReadPositionIndex,
                                )
                            it.timestamp =
                                cursor.getLong(
                                    timestampIndex,
                                )
                            it.videoPosition =
                                cursor.getLong(
                                    videoPositionIndex,
                                )
                        }
                } else {
                    null
                }
            } finally {
                // The cursor is closed and roomSqlQuery.f() runs even when reading a column
                // throws.
                cursor.close()
                roomSqlQuery.f()
            }
        return bookmark
    }

    /**
     * The bookmark passes to the BookmarkDao_Impl's f only between database.c() and database.p();
     * database.j() runs in every case.
     */
    fun updateBookmark(bookmark: Bookmark) {
        val database = this.source as PostDatabase_Impl
        database.b()
        database.c()
        try {
            (this.lookup as BookmarkDao_Impl)
                .f(
                    bookmark,
                )
            database.p()
        } finally {
            database.j()
        }
    }

    /**
     * Appends an AuthorItem for each post_author_join row whose post_id g.f maps to a list; rows
     * whose post has no list are skipped.
     */
    fun loadAuthors(g: w.g_2<*>) {
        // When g.i() is true, no query is built and nothing is read.
        if (g.i()) {
            return
        }
        // Too many keys for one query: fetch in batches
        if (g.m() > 999) {
            // Each chunk re-enters this method, so it goes through the same checks before being
            // queried.
            D5.b_2.x(g) { loadAuthors(it) }
            return
        }
        val builder =
            z.e_2.b(
                "SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter` FROM `post_author_join` WHERE `post_id` IN (",
            )
        // The same size goes to the placeholder builder and to E_2.d so the SQL and its argument
        // count stay in step.
        val size = g.m()
        QueryStrings.appendPlaceholders(
            size,
            builder,
        )
        val roomSqlQuery =
            E_2.d(
                size,
                builder.append(")").toString(),
            )
        // Argument positions start at 1 while keys are read from index 0, so with three keys
        // indexes 0, 1 and 2 fill positions 1, 2 and 3.
        var i = 1
        for (i2 in 0..<g.m()) {
            roomSqlQuery.x(
                i,
                g.j(
                    i2,
                ),
            )
            i++
        }
        val cursor: Cursor =
            z2.r_2.Q(
                this.source as PostDatabase_Impl,
                roomSqlQuery,
                false,
            )
        try {
            val postIdIndex =
                u8.b_2.o(
                    cursor,
                    "post_id",
                )
            // Without a post_id column the method returns early; the finally below still closes
            // the cursor.
            if (postIdIndex == -1) {
                return
            }
            while (cursor.moveToNext()) {
                val arrayList =
                    g.f(
                        cursor.getLong(
                            postIdIndex,
                        ),
                    ) as ArrayList<AuthorItem>?
                if (arrayList != null) {
                    // Columns 0 to 9 are read by fixed index, which matches the SELECT order
                    // (post_id, author_id, name, and so on), so that column list and these indexes
                    // must change together.
                    arrayList.add(
                        AuthorItem(
                            cursor.getLong(
                                0,
                            ),
                            cursor.getLong(
                                1,
                            ),
                        ).also(
                            {
                                it.name =
                                    if (cursor.isNull(
                                            2,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            2,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.organization =
                                    if (cursor.isNull(
                                            3,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            3,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.firstName =
                                    if (cursor.isNull(
                                            4,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            4,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.lastName =
                                    if (cursor.isNull(
                                            5,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            5,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.avatarUrl =
                                    if (cursor.isNull(
                                            6,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            6,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.photoUrl =
                                    if (cursor.isNull(
                                            7,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            7,
                                        )
                                    }
                            },
                        ).also(
                            {
                                it.twitterId =
                                    if (cursor.isNull(
                                            8,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            8,
                                        )
                                    }
                            },
                        ).also(
                            {
                                // show_twitter is read as a string, and a SQL NULL becomes null
                                // like every text column here.
                                it.showTwitter =
                                    if (cursor.isNull(
                                            9,
                                        )
                                    ) {
                                        null
                                    } else {
                                        cursor.getString(
                                            9,
                                        )
                                    }
                            },
                        ),
                    )
                }
            }
        } finally {
            cursor.close()
        }
    }
}
