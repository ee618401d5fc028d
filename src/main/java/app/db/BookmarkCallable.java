/*
 * Turns the rows of one RoomSQLiteQuery, run against owner.database, into model objects, with kind
 * choosing the mapping. The constructor stores owner, query and kind, and call() reads them.
 * call() returns either an ArrayList of ArticleItem whose authors lists come from
 * owner.loadAuthors, or one Bookmark taken from the first row. call() opens and closes its own
 * cursor on each run, and case 0 also opens and ends its own transaction. call() never releases
 * the query, so the same object can run it again; finalize() releases it when the object is
 * collected.
 */
package app.db;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import database.migrations.ArticleItem;
import app.model.Bookmark;

import com.lorlevex.news.db.PostDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one of two reads against owner.database. Kind 0 builds a list of ArticleItem with authors;
 * any other kind returns a single Bookmark or null.
 */
public final class BookmarkCallable implements Callable {

    /**
     * Run by each call() and released in finalize(), not in call().
     */
    public final RoomSQLiteQuery query;

    /**
     * Supplies database for both kinds and, for kind 0, loadAuthors, which receives the key map
     * built from the query rows.
     */
    public final PostBookmarkDao owner;
    /**
     * 0 selects the transactional ArticleItem list; every other value, negatives included, selects
     * the single Bookmark read.
     */
    public final int kind;

    /**
     * Stores the three values unchanged; no database work happens until call().
     */
    public BookmarkCallable(PostBookmarkDao owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    /**
     * Case 0 either returns from inside its try or throws, so control never falls through into
     * default.
     */
    @Override
    public final Object call() {

        switch (kind) {
            case 0:

                // Case 0 wraps both the article read and loadAuthors in one transaction, so
                // the authors are read inside the same block as the rows they attach to.
                final RoomDatabase _db = (PostDatabase_Impl) owner.database;
                _db.beginTransaction();
                try {
                    // Columns are read by position below: 0 id, 1 label, 2 date, 3 body, 4
                    // imageUrl, 5 accountId, 6 bookmarked. The query's column order must match
                    // this.
                    final Cursor _cursor = DBUtil.query(_db, query, true);
                    try {
                        // Collects the keys first so the related rows can be loaded in one pass.
                        final LongSparseArray<ArrayList> _collectionAuthor = new LongSparseArray<>();
                        // The first pass reads only column 0. Example: ids 7, 7, 9 give a map with
                        // keys 7 and 9, and both rows with id 7 later receive the same list
                        // object.
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(0);
                            if (!_collectionAuthor.containsKey(_tmpKey)) {
                                _collectionAuthor.put(_tmpKey, new ArrayList());
                            }
                        }
                        // Rewinds to before the first row. Without this, the second moveToNext()
                        // loop would start past the end and the result would be an empty list.
                        _cursor.moveToPosition(-1);
                        final PostBookmarkDao postAuthorCache = owner;
                        // Runs after the map is complete and before any item is built, so each
                        // item takes its list as it stands after this call.
                        postAuthorCache.loadAuthors(_collectionAuthor);
                        // Sized from the row count; zero rows give an empty list, not null.
                        final ArrayList<ArticleItem> _result = new ArrayList<ArticleItem>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final ArrayList _tmpAuthorsCollection;
                            final long _tmpKey_1;
                            _tmpKey_1 = _cursor.getLong(0);
                            // Every id read here was put in the map by the first pass over the
                            // same cursor.
                            _tmpAuthorsCollection = _collectionAuthor.get(_tmpKey_1);
                            final ArticleItem _item;
                            _item = new ArticleItem();
                            final long _tmpId;
                            _tmpId = _cursor.getLong(0);
                            _item.id = _tmpId;
                            if (_cursor.isNull(1)) {
                                _item.label = null;
                            } else {
                                _item.label = _cursor.getString(1);
                            }
                            final long _tmpUpdatedDate;
                            _tmpUpdatedDate = _cursor.getLong(2);
                            _item.date = _tmpUpdatedDate;
                            if (_cursor.isNull(3)) {
                                _item.body = null;
                            } else {
                                _item.body = _cursor.getString(3);
                            }
                            if (_cursor.isNull(4)) {
                                _item.imageUrl = null;
                            } else {
                                _item.imageUrl = _cursor.getString(4);
                            }
                            final long _tmpPublishDate;
                            _tmpPublishDate = _cursor.getLong(5);
                            // Column 5 is stored in accountId.
                            _item.accountId = _tmpPublishDate;
                            final boolean _tmpLiveStream;
                            final int _tmp;
                            _tmp = _cursor.getInt(6);
                            // Any nonzero integer reads as true, so 0 gives false and 1 or 2 give
                            // true.
                            _tmpLiveStream = _tmp != 0;
                            _item.bookmarked = _tmpLiveStream;
                            _item.authors = _tmpAuthorsCollection;
                            _result.add(_item);
                        }
                        // Success is marked only after every row is mapped. The return then closes
                        // the cursor before the transaction ends.
                        _db.setTransactionSuccessful();
                        return _result;

                    } finally {

                        _cursor.close();

                    }

                } finally {

                    _db.endTransaction();
                }

            // Reached for every kind other than 0; this path opens no transaction.
            default:

                final PostDatabase_Impl _db_1 = (PostDatabase_Impl) owner.database;
                // The cursor is closed in the finally on every path, including when a column
                // lookup throws.
                final Cursor _cursor_1 = DBUtil.query(_db_1, query, false);
                try {
                    // Columns are found by name here, so their order in the query does not matter.
                    // An absent column makes getColumnIndexOrThrow throw IllegalArgumentException
                    // before any row is read.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "accountId");
                    final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor_1, "postId");
                    final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor_1, "isBookmarked");
                    final int _cursorIndexOfLastReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor_1, "lastReadPosition");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor_1, "timestamp");
                    final int _cursorIndexOfVideoPosition = CursorUtil.getColumnIndexOrThrow(_cursor_1, "videoPosition");
                    final Bookmark _result_3;
                    // Only the first row is read, and any further rows are ignored; an empty
                    // result gives null.
                    if (_cursor_1.moveToFirst()) {
                        _result_3 = new Bookmark();
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor_1.getLong(_cursorIndexOfAccountId);
                        _result_3.accountId = _tmpAccountId;
                        final long _tmpPostId;
                        _tmpPostId = _cursor_1.getLong(_cursorIndexOfPostId);
                        _result_3.postId = _tmpPostId;
                        final boolean _tmpIsBookmarked;
                        final int _tmp_1;
                        _tmp_1 = _cursor_1.getInt(_cursorIndexOfIsBookmarked);
                        // Same conversion as case 0: 0 is false, any other integer true.
                        _tmpIsBookmarked = _tmp_1 != 0;
                        _result_3.isBookmarked = _tmpIsBookmarked;
                        final int _tmpLastReadPosition;
                        _tmpLastReadPosition = _cursor_1.getInt(_cursorIndexOfLastReadPosition);
                        _result_3.lastReadPosition = _tmpLastReadPosition;
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor_1.getLong(_cursorIndexOfTimestamp);
                        _result_3.timestamp = _tmpTimestamp;
                        final long _tmpVideoPosition;
                        _tmpVideoPosition = _cursor_1.getLong(_cursorIndexOfVideoPosition);
                        _result_3.videoPosition = _tmpVideoPosition;
                    } else {
                        _result_3 = null;
                    }

                    final Bookmark _result_2 = _result_3;
                    return _result_2;

                } finally {

                    _cursor_1.close();

                }
        }
    }


    /**
     * Runs when the runtime collects this object, at a time the code does not control; the query
     * stays usable by call() until then.
     */
    @Override
    public final void finalize() {

        // Both branches release query, so every kind releases it the same way.
        switch (kind) {

            case 0: {
                final RoomSQLiteQuery _statement = query;
                _statement.release();
                break;
            }

            default: {
                final RoomSQLiteQuery _statement = query;
                _statement.release();
                break;
            }

        }
    }
}
