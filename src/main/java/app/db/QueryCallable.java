/*
 * Runs one database task chosen by kind, casting source to the DAO that owns the database and
 * argument to what that task needs. Kind 0 binds a String into the DAO's valueStatement and runs
 * it as a write inside a transaction, returning Unit.INSTANCE. Kinds 1, 2 and 3 run a
 * RoomSQLiteQuery and map every row into an ArrayList of MenuItem, NotificationEntity or
 * PlaySubscription. Each case stores its outcome in one local, which call() returns after the
 * switch. Cursors and statements are closed or handed back inside each case, so only the query
 * outlives a call, until finalize() releases it.
 */
package app.db;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;



import android.content.Context;
import android.database.Cursor;

import com.lorlevex.news.db.PostDatabase_Impl;
import com.lorlevex.news.db.entities.NotificationEntity;

import app.model.MenuItem;
import app.model.AuthorEntity;
import app.model.PlaySubscription;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * source and argument are typed Object, so each kind casts them itself. A source or argument of
 * the wrong type for its kind fails with ClassCastException inside call(), or inside finalize()
 * for the argument of kinds 1 to 3.
 */
public final class QueryCallable implements Callable {

    // Selects which of the tasks held by this class call() runs.
    public final int kind;
    /**
     * A String or null for kind 0, bound at position 1. For kinds 1 to 3 it is a RoomSQLiteQuery,
     * run by call() and released by finalize().
     */
    public final Object argument;
    /**
     * The DAO whose database the task uses: AccountDao for kind 0, BookmarkDao for 1, CategoryDao
     * for 2, ArticleDao for 3.
     */
    public final Object source;

    /**
     * Parameters come as kind, source, argument. Swapping source and argument still compiles,
     * since both are Object, and fails only at the casts in call().
     */
    public QueryCallable(int kind, Object source, Object argument) {
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    /**
     * Kinds 0 to 3 assign result before leaving the switch; any other kind returns null here (the
     * library kinds stand in QueryCallable.library.java).
     */
    @Override
    public final Object call() {
        // Assigned only at the end of a case that completes. If a case throws, the exception
        // propagates and no partial list is returned.
        Object result = null;

        Object sourceValue = source;
        Object argument = this.argument;

        switch (kind) {
            case 0:
                // Case 0 runs a single write with the argument bound at position 1 and returns
                // Unit.INSTANCE.
                final AccountDao categoryAdapter = (AccountDao) sourceValue;
                // The statement and the database both come from the same AccountDao, so the write
                // runs on the database that owns the statement.
                final PostStatement postStatement = (PostStatement) categoryAdapter.valueStatement;
                PostDatabase_Impl db = (PostDatabase_Impl) categoryAdapter.database;
                // acquire() here pairs with release(stmt) in the outer finally; binding happens
                // between them, before the transaction opens.
                final SupportSQLiteStatement stmt = postStatement.acquire();
                // For kind 0, argument must be a String or null; any other type fails this cast.
                final String value = (String) argument;
                // A null argument goes through bindNull, so bindString only ever receives a
                // non-null string.
                if (value == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value);
                }
                // The outer finally hands the statement back to postStatement even when beginTransaction()
                // throws, so the statement is not kept past this call.
                try {
                    // The transaction begins only after binding, so a bind that throws never opens
                    // a transaction.
                    db.beginTransaction();
                    // setTransactionSuccessful() runs only after executeUpdateDelete() returns
                    // normally; endTransaction() runs on every path.
                    try {
                        // The count of changed rows is not kept; result is Unit.INSTANCE whether
                        // zero rows or many were changed.
                        stmt.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    // Runs after endTransaction(), so the statement returns to postStatement only
                    // once the transaction is closed.
                    postStatement.release(stmt);
                }
                break;


            // Maps every row of argument's query, read from BookmarkDao's database, into a
            // MenuItem.
            case 1:
                BookmarkDao this_3 = (BookmarkDao) sourceValue;
                RoomSQLiteQuery _sql_2 = (RoomSQLiteQuery) argument;
                // The four-argument DBUtil.query is given maybeCopy false and a null cancellation
                // signal, so this read cannot be cancelled through a signal.
                Cursor _cursor_2 = DBUtil.query((PostDatabase_Impl) this_3.database, _sql_2, false, null);
                try {
                    // All column indexes are looked up by name once, before the loop. An absent
                    // column throws IllegalArgumentException before any row is read, and the
                    // finally still closes the cursor.
                    int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor_2, "id");
                    int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor_2, "cat_id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor_2, "name");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor_2, "type");
                    int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor_2, "template");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor_2, "url");
                    int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor_2, "avatar");
                    // Sized to the row count; an empty result gives an empty list, never null.
                    ArrayList _result_2 = new ArrayList(_cursor_2.getCount());
                    while (_cursor_2.moveToNext()) {
                        MenuItem _item_2;
                        final int _tmpId_2 = _cursor_2.getInt(_cursorIndexOfId_2);
                        final int _tmpCatId = _cursor_2.getInt(_cursorIndexOfCatId);
                        // The string columns go into MenuItem as getString returns them, with no
                        // isNull check, unlike cases 2 and 3.
                        final String _tmpName_2 = _cursor_2.getString(_cursorIndexOfName);
                        final String _tmpType_2 = _cursor_2.getString(_cursorIndexOfType);
                        final String _tmpTemplate = _cursor_2.getString(_cursorIndexOfTemplate);
                        final String _tmpUrl_2 = _cursor_2.getString(_cursorIndexOfUrl);
                        final String _tmpAvatar = _cursor_2.getString(_cursorIndexOfAvatar);
                        // Arguments follow MenuItem's constructor order: id, cat_id, name, type,
                        // template, url, avatar. Swapping two same-typed locals would still
                        // compile and would put values in the wrong fields.
                        _item_2 = new MenuItem(_tmpId_2,_tmpCatId,_tmpName_2,_tmpType_2,_tmpTemplate,_tmpUrl_2,_tmpAvatar);
                        _result_2.add(_item_2);
                    }
                    // Set only after the loop ends. A row that throws leaves result unassigned,
                    // and the exception propagates after the cursor closes.
                    result = _result_2;
                } finally {
                    _cursor_2.close();
                }
                break;

            // Maps every row of argument's query on CategoryDao's database into a
            // NotificationEntity, folding the author columns into an optional AuthorEntity.
            case 2:

                CategoryDao this_2 = (CategoryDao) sourceValue;
                RoomSQLiteQuery _sql = (RoomSQLiteQuery) argument;
                Cursor _cursor = DBUtil.query((PostDatabase_Impl) this_2.database, _sql, false, null);
                try {
                    // Thirteen columns feed NotificationEntity directly, and seventeen, all
                    // prefixed author_, feed AuthorEntity.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "read_timestamp");
                    int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
                    int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
                    int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
                    int _cursorIndexOfThumbnailSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_small");
                    int _cursorIndexOfFeaturedVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_video_url");
                    int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    int _cursorIndexOfLiveStream = CursorUtil.getColumnIndexOrThrow(_cursor, "live_info_json");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
                    int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
                    int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                    int _cursorIndexOfAuthorBio = CursorUtil.getColumnIndexOrThrow(_cursor, "author_bio");
                    int _cursorIndexOfAuthorFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_first_name");
                    int _cursorIndexOfAuthorLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_last_name");
                    int _cursorIndexOfAuthorTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "author_title");
                    int _cursorIndexOfAuthorEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "author_email");
                    int _cursorIndexOfAuthorOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "author_organization");
                    int _cursorIndexOfAuthorWebsiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_website");
                    int _cursorIndexOfAuthorGooglePlusUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_gplus");
                    int _cursorIndexOfAuthorTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_twitter_id");
                    int _cursorIndexOfAuthorShowTwitterHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "author_show_twitter");
                    int _cursorIndexOfAuthorFacebookUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_facebook");
                    int _cursorIndexOfAuthorAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_avatar_url");
                    int _cursorIndexOfAuthorPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_photo_url");
                    int _cursorIndexOfAuthorPageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "author_page_link");
                    int _cursorIndexOfAuthorPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_post_id");
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        AuthorEntity _tmpAuthor;
                        // An AuthorEntity is built when at least one of the 17 author columns is
                        // non-NULL; only a row with all 17 NULL gets a null author. Example: a row
                        // with author_name set and every other author column NULL still yields an
                        // AuthorEntity with that name and null for the other strings.
                        if (!(_cursor.isNull(_cursorIndexOfAuthorId) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfAuthorBio) && _cursor.isNull(_cursorIndexOfAuthorFirstName) && _cursor.isNull(_cursorIndexOfAuthorLastName) && _cursor.isNull(_cursorIndexOfAuthorTitle) && _cursor.isNull(_cursorIndexOfAuthorEmail) && _cursor.isNull(_cursorIndexOfAuthorOrganization) && _cursor.isNull(_cursorIndexOfAuthorWebsiteUrl) && _cursor.isNull(_cursorIndexOfAuthorGooglePlusUrl) && _cursor.isNull(_cursorIndexOfAuthorTwitterId) && _cursor.isNull(_cursorIndexOfAuthorShowTwitterHandle) && _cursor.isNull(_cursorIndexOfAuthorFacebookUrl) && _cursor.isNull(_cursorIndexOfAuthorAvatarUrl) && _cursor.isNull(_cursorIndexOfAuthorPhotoUrl) && _cursor.isNull(_cursorIndexOfAuthorPageLink) && _cursor.isNull(_cursorIndexOfAuthorPostId))) {
                            final long _tmpId;
                            // author_id and author_post_id are read with getLong without their own
                            // isNull checks, since AuthorEntity takes them as primitive longs.
                            _tmpId = _cursor.getLong(_cursorIndexOfAuthorId);
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfAuthorName);
                            }
                            final String _tmpBio;
                            if (_cursor.isNull(_cursorIndexOfAuthorBio)) {
                                _tmpBio = null;
                            } else {
                                _tmpBio = _cursor.getString(_cursorIndexOfAuthorBio);
                            }
                            final String _tmpFirstName;
                            if (_cursor.isNull(_cursorIndexOfAuthorFirstName)) {
                                _tmpFirstName = null;
                            } else {
                                _tmpFirstName = _cursor.getString(_cursorIndexOfAuthorFirstName);
                            }
                            final String _tmpLastName;
                            if (_cursor.isNull(_cursorIndexOfAuthorLastName)) {
                                _tmpLastName = null;
                            } else {
                                _tmpLastName = _cursor.getString(_cursorIndexOfAuthorLastName);
                            }
                            final String _tmpTitle;
                            if (_cursor.isNull(_cursorIndexOfAuthorTitle)) {
                                _tmpTitle = null;
                            } else {
                                _tmpTitle = _cursor.getString(_cursorIndexOfAuthorTitle);
                            }
                            final String _tmpEmail;
                            if (_cursor.isNull(_cursorIndexOfAuthorEmail)) {
                                _tmpEmail = null;
                            } else {
                                _tmpEmail = _cursor.getString(_cursorIndexOfAuthorEmail);
                            }
                            final String _tmpOrganization;
                            if (_cursor.isNull(_cursorIndexOfAuthorOrganization)) {
                                _tmpOrganization = null;
                            } else {
                                _tmpOrganization = _cursor.getString(_cursorIndexOfAuthorOrganization);
                            }
                            final String _tmpWebsiteUrl;
                            if (_cursor.isNull(_cursorIndexOfAuthorWebsiteUrl)) {
                                _tmpWebsiteUrl = null;
                            } else {
                                _tmpWebsiteUrl = _cursor.getString(_cursorIndexOfAuthorWebsiteUrl);
                            }
                            final String _tmpGooglePlusUrl;
                            if (_cursor.isNull(_cursorIndexOfAuthorGooglePlusUrl)) {
                                _tmpGooglePlusUrl = null;
                            } else {
                                _tmpGooglePlusUrl = _cursor.getString(_cursorIndexOfAuthorGooglePlusUrl);
                            }
                            final String _tmpTwitterId;
                            if (_cursor.isNull(_cursorIndexOfAuthorTwitterId)) {
                                _tmpTwitterId = null;
                            } else {
                                _tmpTwitterId = _cursor.getString(_cursorIndexOfAuthorTwitterId);
                            }
                            final String _tmpShowTwitterHandle;
                            if (_cursor.isNull(_cursorIndexOfAuthorShowTwitterHandle)) {
                                _tmpShowTwitterHandle = null;
                            } else {
                                _tmpShowTwitterHandle = _cursor.getString(_cursorIndexOfAuthorShowTwitterHandle);
                            }
                            final String _tmpFacebookUrl;
                            if (_cursor.isNull(_cursorIndexOfAuthorFacebookUrl)) {
                                _tmpFacebookUrl = null;
                            } else {
                                _tmpFacebookUrl = _cursor.getString(_cursorIndexOfAuthorFacebookUrl);
                            }
                            final String _tmpAvatarUrl;
                            if (_cursor.isNull(_cursorIndexOfAuthorAvatarUrl)) {
                                _tmpAvatarUrl = null;
                            } else {
                                _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAuthorAvatarUrl);
                            }
                            final String _tmpPhotoUrl;
                            if (_cursor.isNull(_cursorIndexOfAuthorPhotoUrl)) {
                                _tmpPhotoUrl = null;
                            } else {
                                _tmpPhotoUrl = _cursor.getString(_cursorIndexOfAuthorPhotoUrl);
                            }
                            final String _tmpPageLink;
                            if (_cursor.isNull(_cursorIndexOfAuthorPageLink)) {
                                _tmpPageLink = null;
                            } else {
                                _tmpPageLink = _cursor.getString(_cursorIndexOfAuthorPageLink);
                            }
                            final long _tmpPostId;
                            _tmpPostId = _cursor.getLong(_cursorIndexOfAuthorPostId);
                            // Arguments follow AuthorEntity's constructor order, id first and
                            // postId last. Most are Strings, so a swap would compile and misplace
                            // values.
                            _tmpAuthor = new AuthorEntity(_tmpId,_tmpName,_tmpBio,_tmpFirstName,_tmpLastName,_tmpTitle,_tmpEmail,_tmpOrganization,_tmpWebsiteUrl,_tmpGooglePlusUrl,_tmpTwitterId,_tmpShowTwitterHandle,_tmpFacebookUrl,_tmpAvatarUrl,_tmpPhotoUrl,_tmpPageLink,_tmpPostId);
                        } else {
                            _tmpAuthor = null;
                        }
                        final NotificationEntity _item;
                        // Unlike MenuItem and AuthorEntity, NotificationEntity is created empty
                        // and filled through setters, so the order of the set calls does not
                        // matter.
                        _item = new NotificationEntity();
                        // id, read_timestamp, publish_date and updated_date are primitive columns
                        // read without NULL checks.
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setReadTimeStamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                        // Each nullable text column keeps NULL as null rather than reading it with
                        // getString.
                        if (_cursor.isNull(_cursorIndexOfLink)) {
                            _item.setLink(null);
                        } else {
                            _item.setLink(_cursor.getString(_cursorIndexOfLink));
                        }
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _item.setRawTitle(null);
                        } else {
                            _item.setRawTitle(_cursor.getString(_cursorIndexOfTitle));
                        }
                        _item.setPublishDate(_cursor.getLong(_cursorIndexOfPublishDate));
                        _item.setUpdatedDate(_cursor.getLong(_cursorIndexOfUpdatedDate));
                        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                            _item.setThumbnail(null);
                        } else {
                            _item.setThumbnail(_cursor.getString(_cursorIndexOfThumbnail));
                        }
                        if (_cursor.isNull(_cursorIndexOfThumbnailSmall)) {
                            _item.setThumbnailSmall(null);
                        } else {
                            _item.setThumbnailSmall(_cursor.getString(_cursorIndexOfThumbnailSmall));
                        }
                        if (_cursor.isNull(_cursorIndexOfFeaturedVideoUrl)) {
                            _item.setFeaturedVideoUrl(null);
                        } else {
                            _item.setFeaturedVideoUrl(_cursor.getString(_cursorIndexOfFeaturedVideoUrl));
                        }
                        if (_cursor.isNull(_cursorIndexOfContentText)) {
                            _item.setContent(null);
                        } else {
                            _item.setContent(_cursor.getString(_cursorIndexOfContentText));
                        }
                        if (_cursor.isNull(_cursorIndexOfLiveStream)) {
                            _item.setLiveInfoJson(null);
                        } else {
                            // The JSON text is stored as a string and is not parsed here.
                            _item.setLiveInfoJson(_cursor.getString(_cursorIndexOfLiveStream));
                        }
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        // SQLite has no boolean type, so deleted and seen are integers where any
                        // nonzero value, such as 1 or 2, reads as true.
                        _tmpDeleted = _tmp != 0;
                        _item.setDeleted(_tmpDeleted);
                        final boolean _tmpSeen;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSeen);
                        _tmpSeen = _tmp_1 != 0;
                        _item.setSeen(_tmpSeen);
                        // Set after the scalar fields; it is null when every author column was
                        // NULL.
                        _item.setAuthor(_tmpAuthor);
                        _result.add(_item);
                    }
                    result = _result;
                } finally {
                    _cursor.close();
                }
                break;

            // Maps every row of argument's query on ArticleDao's database into a PlaySubscription,
            // using setters for all 24 columns.
            case 3:
                ArticleDao this_ = (ArticleDao) sourceValue;
                RoomSQLiteQuery sql = (RoomSQLiteQuery) argument;
                Cursor cursor = DBUtil.query((PostDatabase_Impl) this_.database, sql, false, null);
                try {
                    // These column names are camelCase, unlike the snake_case names of case 2.
                    // Each must match the query's column exactly, or getColumnIndexOrThrow throws.
                    int indexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(cursor, "primaryKey");
                    int indexOfSubStatusJson = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionStatusJson");
                    int indexOfSubAlreadyHave = CursorUtil.getColumnIndexOrThrow(cursor, "subAlreadyOwned");
                    int indexOfIsPurchased = CursorUtil.getColumnIndexOrThrow(cursor, "isLocalPurchase");
                    int indexOfPlatform = CursorUtil.getColumnIndexOrThrow(cursor, "platform");
                    int indexOfSku = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
                    int indexOfPackageName = CursorUtil.getColumnIndexOrThrow(cursor, "packageName");
                    int indexOfSubTitle = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionTitle");
                    int indexOfPeriod = CursorUtil.getColumnIndexOrThrow(cursor, "period");
                    int indexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseToken");
                    int indexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseTime");
                    int indexOfIsEntitlement = CursorUtil.getColumnIndexOrThrow(cursor, "isEntitlementActive");
                    int indexOfWillRenew = CursorUtil.getColumnIndexOrThrow(cursor, "willRenew");
                    int indexOfIsExpired = CursorUtil.getColumnIndexOrThrow(cursor, "isExpired");
                    int indexOfIsCancelled = CursorUtil.getColumnIndexOrThrow(cursor, "isCancelled");
                    int indexOfActiveUntilMillisec = CursorUtil.getColumnIndexOrThrow(cursor, "activeUntilMillisec");
                    int indexOfIsFreeTrial = CursorUtil.getColumnIndexOrThrow(cursor, "isFreeTrial");
                    int indexOfIsGracePeriod = CursorUtil.getColumnIndexOrThrow(cursor, "isGracePeriod");
                    int indexOfIsAccountHold = CursorUtil.getColumnIndexOrThrow(cursor, "isAccountHold");
                    int indexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                    int indexOfPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(cursor, "priceAmountMicros");
                    int indexOfPriceCurrencyCode = CursorUtil.getColumnIndexOrThrow(cursor, "priceCurrencyCode");
                    int indexOfDeferDays = CursorUtil.getColumnIndexOrThrow(cursor, "deferDays");
                    int indexOfDeferTime = CursorUtil.getColumnIndexOrThrow(cursor, "deferTime");
                    // Sized to the row count; no rows give an empty list.
                    ArrayList result2 = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        PlaySubscription item = new PlaySubscription();
                        // primaryKey is read as an int, not a long.
                        item.setPrimaryKey(cursor.getInt(indexOfPrimaryKey));
                        if (cursor.isNull(indexOfSubStatusJson)) {
                            item.setSubscriptionStatusJson(null);
                        } else {
                            item.setSubscriptionStatusJson(cursor.getString(indexOfSubStatusJson));
                        }
                        // Each flag column becomes a boolean by comparing it with zero, so 0 is
                        // false and any other value is true.
                        item.setSubAlreadyOwned(cursor.getInt(indexOfSubAlreadyHave) != 0);
                        item.setLocalPurchase(cursor.getInt(indexOfIsPurchased) != 0);
                        if (cursor.isNull(indexOfPlatform)) {
                            item.setPlatform(null);
                        } else {
                            item.setPlatform(cursor.getString(indexOfPlatform));
                        }
                        if (cursor.isNull(indexOfSku)) {
                            item.setSku(null);
                        } else {
                            item.setSku(cursor.getString(indexOfSku));
                        }
                        if (cursor.isNull(indexOfPackageName)) {
                            item.setPackageName(null);
                        } else {
                            item.setPackageName(cursor.getString(indexOfPackageName));
                        }
                        if (cursor.isNull(indexOfSubTitle)) {
                            item.setSubscriptionTitle(null);
                        } else {
                            item.setSubscriptionTitle(cursor.getString(indexOfSubTitle));
                        }
                        if (cursor.isNull(indexOfPeriod)) {
                            item.setPeriod(null);
                        } else {
                            item.setPeriod(cursor.getString(indexOfPeriod));
                        }
                        if (cursor.isNull(indexOfPurchaseToken)) {
                            item.setPurchaseToken(null);
                        } else {
                            item.setPurchaseToken(cursor.getString(indexOfPurchaseToken));
                        }
                        // Read as a long with no NULL check, so the purchase time is always given
                        // a number.
                        item.setPurchaseTimeMillis(cursor.getLong(indexOfPurchaseTime));
                        item.setEntitlementActive(cursor.getInt(indexOfIsEntitlement) != 0);
                        item.setWillRenew(cursor.getInt(indexOfWillRenew) != 0);
                        item.setExpired(cursor.getInt(indexOfIsExpired) != 0);
                        item.setCancelled(cursor.getInt(indexOfIsCancelled) != 0);
                        // This is the only numeric column here with an isNull check. A NULL stays
                        // null, so setActiveUntilMillisec must accept a nullable value, while a
                        // stored 0 stays 0.
                        if (cursor.isNull(indexOfActiveUntilMillisec)) {
                            item.setActiveUntilMillisec(null);
                        } else {
                            item.setActiveUntilMillisec(cursor.getLong(indexOfActiveUntilMillisec));
                        }
                        item.setFreeTrial(cursor.getInt(indexOfIsFreeTrial) != 0);
                        item.setGracePeriod(cursor.getInt(indexOfIsGracePeriod) != 0);
                        item.setAccountHold(cursor.getInt(indexOfIsAccountHold) != 0);
                        if (cursor.isNull(indexOfOrderId)) {
                            item.setOrderId(null);
                        } else {
                            item.setOrderId(cursor.getString(indexOfOrderId));
                        }
                        // The raw long is copied as it is; no scaling happens here.
                        item.setPriceAmountMicros(cursor.getLong(indexOfPriceAmountMicros));
                        if (cursor.isNull(indexOfPriceCurrencyCode)) {
                            item.setPriceCurrencyCode(null);
                        } else {
                            item.setPriceCurrencyCode(cursor.getString(indexOfPriceCurrencyCode));
                        }
                        // deferDays is read as an int and deferTime as a long, both without NULL
                        // checks.
                        item.setDeferDays(cursor.getInt(indexOfDeferDays));
                        item.setDeferTime(cursor.getLong(indexOfDeferTime));
                        result2.add(item);
                    }
                    result = result2;
                } finally {
                    cursor.close();
                }
                break;

        }


        // Returns null for kinds outside 0 to 3, Unit.INSTANCE for kind 0 and an ArrayList for
        // kinds 1 to 3.
        return result;
    }

    /**
     * Runs when the runtime collects this object. Each case casts argument again, so kinds 1 to 3
     * also rely here on argument being a RoomSQLiteQuery.
     */
    @Override
    public void finalize() throws Throwable {
        // Kinds 1 to 3 hold a RoomSQLiteQuery in argument and release() it when this object is
        // finalized; other kinds only defer to super. release() is reached only from here, so call()
        // can run the same query more than once before then.
        switch (kind) {
            case 1: {
                final RoomSQLiteQuery _statement = (RoomSQLiteQuery) argument;
                _statement.release();
                break;
            }
            case 2: {
                final RoomSQLiteQuery _statement = (RoomSQLiteQuery) argument;
                _statement.release();
                break;
            }
            case 3: {
                final RoomSQLiteQuery _statement = (RoomSQLiteQuery) argument;
                _statement.release();
                break;
            }

            default:
                // Only unmatched kinds, kind 0 among them, reach super.finalize(); kinds 1 to 3
                // break without calling it. The superclass here is Object, whose finalize() does
                // nothing.
                super.finalize();
        }

    }
}
