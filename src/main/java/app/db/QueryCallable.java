package app.db;

import E1.E_2;
import J1.k_2;

import Q3.L_2;
import Q3.M_2;
import Q3.S_2;

import T4.F0_2;
import T4.G0_2;
import T4.V1_2;
import T4.a2_2;
import T4.x0_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzbcc;
import com.google.android.gms.internal.ads.zzbcl;
import com.lorlevex.news.db.PostDatabase_Impl;
import com.lorlevex.news.db.entities.NotificationEntity;

import app.model.MenuItem;
import app.model.AuthorEntity;
import app.model.PlaySubscription;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs one of several tasks chosen by kind. The meaning and type of source and argument depend on
 * kind. Each case casts them directly, so a mismatched pair fails with ClassCastException when
 * call() runs, not when the object is built.
 */
public final class QueryCallable implements Callable {

    // Selects which of the tasks held by this class call() runs.
    public final int kind;
    public final Object argument;
    public final Object source;

    /**
     * Stores kind, source and argument as given. Every field is final, so one instance always runs
     * the same task with the same inputs.
     */
    public QueryCallable(int kind, Object source, Object argument) {
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    /**
     * Sets the same fields as the other constructor, with the parameters in another order. The
     * context becomes source, which cases 4, 5 and 6 read as a Context.
     */
    public QueryCallable(Object argument, Context context, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.source = context;
    }

    /**
     * Every case assigns result before leaving the switch. Kinds outside 0 to 9, including
     * negative ones, go to the default branch.
     */
    @Override
    public final Object call() {
        Object result;

        Object sourceValue = source;
        Object argument = this.argument;

        switch (kind) {
            case 0:
                // Case 0 runs a single write with the argument bound at position 1 and returns
                // Unit.a.
                final CategoryAdapter categoryAdapter = (CategoryAdapter) sourceValue;
                final PostStatement postStatement = (PostStatement) categoryAdapter.valueStatement;
                PostDatabase_Impl db = (PostDatabase_Impl) categoryAdapter.database;
                final k_2 stmt = postStatement.a();
                final String value = (String) argument;
                // A null argument goes through L instead of h, so h only ever receives a non-null
                // string.
                if (value == null) {
                    stmt.L(1);
                } else {
                    stmt.h(1, value);
                }
                // The outer finally hands the statement back to postStatement even when c()
                // throws, so the statement is not kept past this call.
                try {
                    db.c();
                    // p() runs only after d() returns normally. j() runs on every path, so a
                    // failing d() reaches j() without p().
                    try {
                        stmt.d();
                        db.p();
                        result = Unit.a;
                    } finally {
                        db.j();
                    }
                } finally {
                    postStatement.c(stmt);
                }
                break;


            case 1:
                // Case 1 maps every row of the argument query to a MenuItem. An empty result gives
                // an empty list, not null.
                FragmentComponentEntryPoint this_3 = (FragmentComponentEntryPoint) sourceValue;
                E_2 _sql_2 = (E_2) argument;
                Cursor _cursor_2 = z2.r_2.Q((PostDatabase_Impl) this_3.database, _sql_2, false);
                try {
                    // The indices are computed once before the loop and reused for every row.
                    int _cursorIndexOfId_2 = u8.b_2.p(_cursor_2, "id");
                    int _cursorIndexOfCatId = u8.b_2.p(_cursor_2, "cat_id");
                    int _cursorIndexOfName = u8.b_2.p(_cursor_2, "name");
                    int _cursorIndexOfType = u8.b_2.p(_cursor_2, "type");
                    int _cursorIndexOfTemplate = u8.b_2.p(_cursor_2, "template");
                    int _cursorIndexOfUrl = u8.b_2.p(_cursor_2, "url");
                    int _cursorIndexOfAvatar = u8.b_2.p(_cursor_2, "avatar");
                    // The list is sized to the row count up front, so adding rows never has to
                    // grow it.
                    ArrayList _result_2 = new ArrayList(_cursor_2.getCount());
                    while (_cursor_2.moveToNext()) {
                        MenuItem _item_2;
                        // All seven columns are read without a null check.
                        final int _tmpId_2 = _cursor_2.getInt(_cursorIndexOfId_2);
                        final int _tmpCatId = _cursor_2.getInt(_cursorIndexOfCatId);
                        final String _tmpName_2 = _cursor_2.getString(_cursorIndexOfName);
                        final String _tmpType_2 = _cursor_2.getString(_cursorIndexOfType);
                        final String _tmpTemplate = _cursor_2.getString(_cursorIndexOfTemplate);
                        final String _tmpUrl_2 = _cursor_2.getString(_cursorIndexOfUrl);
                        final String _tmpAvatar = _cursor_2.getString(_cursorIndexOfAvatar);
                        _item_2 = new MenuItem(_tmpId_2,_tmpCatId,_tmpName_2,_tmpType_2,_tmpTemplate,_tmpUrl_2,_tmpAvatar);
                        _result_2.add(_item_2);
                    }
                    result = _result_2;
                } finally {
                    // The cursor closes in finally, so an exception while mapping a row still
                    // releases it.
                    _cursor_2.close();
                }
                break;

            case 2:

                // Case 2 maps each row to a NotificationEntity with an optional AuthorEntity.
                SectionClickListener this_2 = (SectionClickListener) sourceValue;
                E_2 _sql = (E_2) argument;
                Cursor _cursor = z2.r_2.Q((PostDatabase_Impl) this_2.database, _sql, false);
                try {
                    int _cursorIndexOfId = u8.b_2.p(_cursor, "id");
                    int _cursorIndexOfReadTimestamp = u8.b_2.p(_cursor, "read_timestamp");
                    int _cursorIndexOfLink = u8.b_2.p(_cursor, "link");
                    int _cursorIndexOfTitle = u8.b_2.p(_cursor, "title");
                    int _cursorIndexOfPublishDate = u8.b_2.p(_cursor, "publish_date");
                    int _cursorIndexOfUpdatedDate = u8.b_2.p(_cursor, "updated_date");
                    int _cursorIndexOfThumbnail = u8.b_2.p(_cursor, "thumbnail");
                    int _cursorIndexOfThumbnailSmall = u8.b_2.p(_cursor, "thumbnail_small");
                    int _cursorIndexOfFeaturedVideoUrl = u8.b_2.p(_cursor, "featured_video_url");
                    int _cursorIndexOfContentText = u8.b_2.p(_cursor, "content");
                    int _cursorIndexOfLiveStream = u8.b_2.p(_cursor, "live_info_json");
                    int _cursorIndexOfDeleted = u8.b_2.p(_cursor, "deleted");
                    int _cursorIndexOfSeen = u8.b_2.p(_cursor, "seen");
                    int _cursorIndexOfAuthorId = u8.b_2.p(_cursor, "author_id");
                    int _cursorIndexOfAuthorName = u8.b_2.p(_cursor, "author_name");
                    int _cursorIndexOfAuthorBio = u8.b_2.p(_cursor, "author_bio");
                    int _cursorIndexOfAuthorFirstName = u8.b_2.p(_cursor, "author_first_name");
                    int _cursorIndexOfAuthorLastName = u8.b_2.p(_cursor, "author_last_name");
                    int _cursorIndexOfAuthorTitle = u8.b_2.p(_cursor, "author_title");
                    int _cursorIndexOfAuthorEmail = u8.b_2.p(_cursor, "author_email");
                    int _cursorIndexOfAuthorOrganization = u8.b_2.p(_cursor, "author_organization");
                    int _cursorIndexOfAuthorWebsiteUrl = u8.b_2.p(_cursor, "author_website");
                    int _cursorIndexOfAuthorGooglePlusUrl = u8.b_2.p(_cursor, "author_gplus");
                    int _cursorIndexOfAuthorTwitterId = u8.b_2.p(_cursor, "author_twitter_id");
                    int _cursorIndexOfAuthorShowTwitterHandle = u8.b_2.p(_cursor, "author_show_twitter");
                    int _cursorIndexOfAuthorFacebookUrl = u8.b_2.p(_cursor, "author_facebook");
                    int _cursorIndexOfAuthorAvatarUrl = u8.b_2.p(_cursor, "author_avatar_url");
                    int _cursorIndexOfAuthorPhotoUrl = u8.b_2.p(_cursor, "author_photo_url");
                    int _cursorIndexOfAuthorPageLink = u8.b_2.p(_cursor, "author_page_link");
                    int _cursorIndexOfAuthorPostId = u8.b_2.p(_cursor, "author_post_id");
                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        AuthorEntity _tmpAuthor;
                        // The author stays null only when all seventeen author columns are NULL. A
                        // single non-null column, even author_post_id alone, builds a full
                        // AuthorEntity, with each other field taken from its own column.
                        if (!(_cursor.isNull(_cursorIndexOfAuthorId) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfAuthorBio) && _cursor.isNull(_cursorIndexOfAuthorFirstName) && _cursor.isNull(_cursorIndexOfAuthorLastName) && _cursor.isNull(_cursorIndexOfAuthorTitle) && _cursor.isNull(_cursorIndexOfAuthorEmail) && _cursor.isNull(_cursorIndexOfAuthorOrganization) && _cursor.isNull(_cursorIndexOfAuthorWebsiteUrl) && _cursor.isNull(_cursorIndexOfAuthorGooglePlusUrl) && _cursor.isNull(_cursorIndexOfAuthorTwitterId) && _cursor.isNull(_cursorIndexOfAuthorShowTwitterHandle) && _cursor.isNull(_cursorIndexOfAuthorFacebookUrl) && _cursor.isNull(_cursorIndexOfAuthorAvatarUrl) && _cursor.isNull(_cursorIndexOfAuthorPhotoUrl) && _cursor.isNull(_cursorIndexOfAuthorPageLink) && _cursor.isNull(_cursorIndexOfAuthorPostId))) {
                            // The author id and post id are read with getLong and no null check,
                            // unlike the string fields.
                            final long _tmpId;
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
                            _tmpAuthor = new AuthorEntity(_tmpId,_tmpName,_tmpBio,_tmpFirstName,_tmpLastName,_tmpTitle,_tmpEmail,_tmpOrganization,_tmpWebsiteUrl,_tmpGooglePlusUrl,_tmpTwitterId,_tmpShowTwitterHandle,_tmpFacebookUrl,_tmpAvatarUrl,_tmpPhotoUrl,_tmpPageLink,_tmpPostId);
                        } else {
                            _tmpAuthor = null;
                        }
                        // link, title, both thumbnails, the video url, content and live_info_json
                        // keep NULL as null. The id and the three time columns are read with no
                        // null check.
                        final NotificationEntity _item;
                        _item = new NotificationEntity();
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _item.readTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
                        if (_cursor.isNull(_cursorIndexOfLink)) {
                            _item.link = null;
                        } else {
                            _item.link = _cursor.getString(_cursorIndexOfLink);
                        }
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _item.title = null;
                        } else {
                            _item.title = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.publishDate = _cursor.getLong(_cursorIndexOfPublishDate);
                        _item.updatedDate = _cursor.getLong(_cursorIndexOfUpdatedDate);
                        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                            _item.thumbnail = null;
                        } else {
                            _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                        }
                        if (_cursor.isNull(_cursorIndexOfThumbnailSmall)) {
                            _item.thumbnailSmall = null;
                        } else {
                            _item.thumbnailSmall = _cursor.getString(_cursorIndexOfThumbnailSmall);
                        }
                        if (_cursor.isNull(_cursorIndexOfFeaturedVideoUrl)) {
                            _item.featuredVideoUrl = null;
                        } else {
                            _item.featuredVideoUrl = _cursor.getString(_cursorIndexOfFeaturedVideoUrl);
                        }
                        if (_cursor.isNull(_cursorIndexOfContentText)) {
                            _item.contentText = null;
                        } else {
                            _item.contentText = _cursor.getString(_cursorIndexOfContentText);
                        }
                        if (_cursor.isNull(_cursorIndexOfLiveStream)) {
                            _item.liveStream = null;
                        } else {
                            _item.liveStream = _cursor.getString(_cursorIndexOfLiveStream);
                        }
                        // deleted and seen are stored as integers. Any nonzero value, for example
                        // 2, reads as true, and only 0 reads as false.
                        final boolean _tmpDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _tmpDeleted = _tmp != 0;
                        _item.deleted = _tmpDeleted;
                        final boolean _tmpSeen;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSeen);
                        _tmpSeen = _tmp_1 != 0;
                        _item.seen = _tmpSeen;
                        _item.author = _tmpAuthor;
                        _result.add(_item);
                    }
                    result = _result;
                } finally {
                    _cursor.close();
                }
                break;

            case 3:
                // Case 3 maps each row to a PlaySubscription, setting fields one by one after the
                // no-argument constructor.
                AccountDao this_ = (AccountDao) sourceValue;
                E_2 sql = (E_2) argument;
                Cursor cursor = z2.r_2.Q((PostDatabase_Impl) this_.database, sql, false);
                try {
                    int indexOfPrimaryKey = u8.b_2.p(cursor, "primaryKey");
                    int indexOfSubStatusJson = u8.b_2.p(cursor, "subscriptionStatusJson");
                    int indexOfSubAlreadyHave = u8.b_2.p(cursor, "subAlreadyOwned");
                    int indexOfIsPurchased = u8.b_2.p(cursor, "isLocalPurchase");
                    int indexOfPlatform = u8.b_2.p(cursor, "platform");
                    int indexOfSku = u8.b_2.p(cursor, "sku");
                    int indexOfPackageName = u8.b_2.p(cursor, "packageName");
                    int indexOfSubTitle = u8.b_2.p(cursor, "subscriptionTitle");
                    int indexOfPeriod = u8.b_2.p(cursor, "period");
                    int indexOfPurchaseToken = u8.b_2.p(cursor, "purchaseToken");
                    int indexOfPurchaseTime = u8.b_2.p(cursor, "purchaseTime");
                    int indexOfIsEntitlement = u8.b_2.p(cursor, "isEntitlementActive");
                    int indexOfWillRenew = u8.b_2.p(cursor, "willRenew");
                    int indexOfIsExpired = u8.b_2.p(cursor, "isExpired");
                    int indexOfIsCancelled = u8.b_2.p(cursor, "isCancelled");
                    int indexOfActiveUntilMillisec = u8.b_2.p(cursor, "activeUntilMillisec");
                    int indexOfIsFreeTrial = u8.b_2.p(cursor, "isFreeTrial");
                    int indexOfIsGracePeriod = u8.b_2.p(cursor, "isGracePeriod");
                    int indexOfIsAccountHold = u8.b_2.p(cursor, "isAccountHold");
                    int indexOfOrderId = u8.b_2.p(cursor, "orderId");
                    int indexOfPriceAmountMicros = u8.b_2.p(cursor, "priceAmountMicros");
                    int indexOfPriceCurrencyCode = u8.b_2.p(cursor, "priceCurrencyCode");
                    int indexOfDeferDays = u8.b_2.p(cursor, "deferDays");
                    int indexOfDeferTime = u8.b_2.p(cursor, "deferTime");
                    ArrayList result2 = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        PlaySubscription item = new PlaySubscription();
                        item.primaryKey = cursor.getInt(indexOfPrimaryKey);
                        if (cursor.isNull(indexOfSubStatusJson)) {
                            item.subscriptionStatusJson = null;
                        } else {
                            item.subscriptionStatusJson = cursor.getString(indexOfSubStatusJson);
                        }
                        // Flag columns are stored as integers, and any nonzero value means true.
                        item.subAlreadyOwned = cursor.getInt(indexOfSubAlreadyHave) != 0;
                        item.isLocalPurchase = cursor.getInt(indexOfIsPurchased) != 0;
                        if (cursor.isNull(indexOfPlatform)) {
                            item.platform = null;
                        } else {
                            item.platform = cursor.getString(indexOfPlatform);
                        }
                        if (cursor.isNull(indexOfSku)) {
                            item.sku = null;
                        } else {
                            item.sku = cursor.getString(indexOfSku);
                        }
                        if (cursor.isNull(indexOfPackageName)) {
                            item.packageName = null;
                        } else {
                            item.packageName = cursor.getString(indexOfPackageName);
                        }
                        if (cursor.isNull(indexOfSubTitle)) {
                            item.subscriptionTitle = null;
                        } else {
                            item.subscriptionTitle = cursor.getString(indexOfSubTitle);
                        }
                        if (cursor.isNull(indexOfPeriod)) {
                            item.period = null;
                        } else {
                            item.period = cursor.getString(indexOfPeriod);
                        }
                        if (cursor.isNull(indexOfPurchaseToken)) {
                            item.purchaseToken = null;
                        } else {
                            item.purchaseToken = cursor.getString(indexOfPurchaseToken);
                        }
                        item.purchaseTime = cursor.getLong(indexOfPurchaseTime);
                        item.isEntitlementActive = cursor.getInt(indexOfIsEntitlement) != 0;
                        item.willRenew = cursor.getInt(indexOfWillRenew) != 0;
                        item.isExpired = cursor.getInt(indexOfIsExpired) != 0;
                        item.isCancelled = cursor.getInt(indexOfIsCancelled) != 0;
                        // activeUntilMillisec is the only numeric column that keeps NULL as null.
                        // Every other number is read directly.
                        if (cursor.isNull(indexOfActiveUntilMillisec)) {
                            item.activeUntilMillisec = null;
                        } else {
                            item.activeUntilMillisec = cursor.getLong(indexOfActiveUntilMillisec);
                        }
                        item.isFreeTrial = cursor.getInt(indexOfIsFreeTrial) != 0;
                        item.isGracePeriod = cursor.getInt(indexOfIsGracePeriod) != 0;
                        item.isAccountHold = cursor.getInt(indexOfIsAccountHold) != 0;
                        if (cursor.isNull(indexOfOrderId)) {
                            item.orderId = null;
                        } else {
                            item.orderId = cursor.getString(indexOfOrderId);
                        }
                        item.priceAmountMicros = cursor.getLong(indexOfPriceAmountMicros);
                        if (cursor.isNull(indexOfPriceCurrencyCode)) {
                            item.priceCurrencyCode = null;
                        } else {
                            item.priceCurrencyCode = cursor.getString(indexOfPriceCurrencyCode);
                        }
                        item.deferDays = cursor.getInt(indexOfDeferDays);
                        item.deferTime = cursor.getLong(indexOfDeferTime);
                        result2.add(item);
                    }
                    result = result2;
                } finally {
                    cursor.close();
                }
                break;

            case 4:
                // Case 4 passes source, as a Context, to the provider held in argument and returns
                // whatever the provider gives.
                M3.g_2 provider = (M3.g_2) argument;
                result = provider.a((Context) sourceValue);
                break;
            case 5:
                // In case 5, argument is an optional Context and source is the fallback. Both
                // branches open the same preferences file in private mode (0).
                Context context = (Context) argument;
                Context app = (Context) sourceValue;

                SharedPreferences preferences;
                // Only a user agent read through the local cache is persisted back.
                boolean internal = false;
                if (context != null) {
                    L_2.k("Attempting to read user agent from Google Play Services.");
                    preferences = context.getSharedPreferences("admob_user_agent", 0);
                } else {
                    L_2.k("Attempting to read user agent from local cache.");
                    preferences = app.getSharedPreferences("admob_user_agent", 0);
                    internal = true;
                }
                // The empty default makes a missing key take the same path as a stored empty
                // string.
                String userAgent = preferences.getString("user_agent", "");

                // TextUtils.isEmpty covers both null and "". Either case falls back to the
                // platform WebView default user agent for source.
                if (TextUtils.isEmpty(userAgent)) {
                    L_2.k("Reading user agent from WebSettings");
                    userAgent = WebSettings.getDefaultUserAgent(app);
                    if (internal) {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so this call does not block on disk.
                        preferences.edit().putString("user_agent", userAgent).apply();
                        L_2.k("Persisting user agent.");
                    }
                }

                result = userAgent;
                break;
            case 6:
                M_2 tmp = S_2.l;
                // Case 6 configures the WebSettings held in argument, using source as the Context,
                // and always returns true.
                Context context1 = (Context) sourceValue;
                WebSettings settings = (WebSettings) argument;

                // The database path names a file inside the app's own database directory. It is
                // set before database storage is turned on.
                settings.setDatabasePath(context1.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
                settings.setDatabaseEnabled(true);

                settings.setDomStorageEnabled(true);
                // Built-in zoom stays on while the on-screen controls are hidden, so pinch zoom
                // works without drawn zoom buttons.
                settings.setDisplayZoomControls(false);
                settings.setBuiltInZoomControls(true);
                settings.setSupportZoom(true);

                final zzbcc flag = zzbcl.zzaV;
                // The flag value is unboxed from Boolean, so a null value would throw
                // NullPointerException here.
                final boolean enabled = (Boolean) N3.t_2.d.c.zza(flag);

                // When the flag is on, text zoom is pinned at 100 percent. When it is off, the
                // current text zoom is left unchanged.
                if(enabled) {
                    settings.setTextZoom(100);
                }
                // Content URL access is turned off whatever the flag holds.
                settings.setAllowContentAccess(false);

                result = true;
                break;
            case 7:
                // In case 7, source is an x0_2 and argument is the string passed to u0.
                x0_2 this_1 = (x0_2) sourceValue;
                String string = (String) argument;
                final V1_2 service = this_1.a;
                // d0() runs before field c is read. The storage then passes through V1_2.o before
                // u0 is called.
                service.d0();
                final T4.l_2 storage = service.c;
                V1_2.o(storage);
                result = storage.u0(string);
                break;

            case 8:
                x0_2 this_4 = (x0_2) sourceValue;
                // Case 8 uses the same order: d0() on the service runs before f is called with the
                // request's a field.
                this_4.a.d0();
                T4.j it_1 = new T4.j(this_4.a.f(((a2_2) argument).a));
                result = it_1;
                break;

            case 9:
                // Case 9 returns the value from g() for the request's app, or null when consent is
                // refused.
                a2_2 request = (a2_2) argument;
                String appId = request.a;
                // appId goes through this check before any lookup uses it.
                com.google.android.gms.common.internal.L_2.i(appId);
                V1_2 this_5 = (V1_2) sourceValue;
                G0_2 consent = this_5.H(appId);
                F0_2 consentType = F0_2.ANALYTICS_STORAGE;
                // Both the stored setting for the app and the one built from request.u must allow
                // ANALYTICS_STORAGE. If either refuses, the result is null, so callers must accept
                // a null result.
                if (consent.i(consentType) && G0_2.c(100, request.u).i(consentType)) {

                    String it_2 = this_5.c(request).g();
                    result = it_2;
                } else {
                    this_5.zzj().n.b("Analytics storage consent denied. Returning null app instance id");
                    result = null;
                }

                break;


            default:
                // Every other kind treats source as an X3.a_2 and argument as the String passed to
                // getClickSignals.
                result = ((X3.a_2) sourceValue).getClickSignals((String) argument);

        }


        return result;
    }

    @Override
    public void finalize() throws Throwable {
        // Kinds 1 to 3 hold an E_2 in argument and call f() on it when this object is finalized;
        // other kinds only defer to super. In this class f() is reached only from here, so call()
        // can run the same query more than once before then.
        switch (kind) {
            case 1: {
                final E_2 _statement = (E_2) argument;
                _statement.f();
                break;
            }
            case 2: {
                final E_2 _statement = (E_2) argument;
                _statement.f();
                break;
            }
            case 3: {
                final E_2 _statement = (E_2) argument;
                _statement.f();
                break;
            }

            default:
                super.finalize();
        }

    }
}
