/*
 * Carries out one of three post actions for an account, picked by mode. Mode 0 reads the stored
 * my_like value for the post and sends the opposite request: removeLike when it is 1, addLike
 * otherwise. Each request gets a PostLikeCallback2 with the AtomicBoolean found for that post in
 * the repository's syncing map. Mode 1 sends sharePost with a PostShareCallback. Any other mode,
 * which the second constructor always sets, clears the bookmark flag for the account and post.
 * Mode 0 queries the database and must therefore run off the main thread.
 */
package app.account3;

import android.database.Cursor;

import app.api.ReactionService;
import app.db.PostDao2;
import app.model.AccountEntity;

import com.lorlevex.news.db.PostDatabase_Impl;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PostLikeTask implements Runnable {
    public final int mode;
    public final PostRepository repository;
    public final long postId;
    public final AccountEntity account;

    /**
     * Used for modes 0 and 1. Mode 0 reads the auth token without a null check, so it needs a
     * non-null account; mode 1 accepts null.
     */
    public PostLikeTask(int i, long j, AccountEntity accountEntity, PostRepository postRepository) {
        this.mode = i;
        this.repository = postRepository;
        this.postId = j;
        this.account = accountEntity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        PostRepository postRepository = this.repository;
        long j = this.postId;
        switch (i) {
            case 0: {
                PostDao2 postDao2 = postRepository.getPostDao();
                postDao2.getClass();
                // A pooled query with one bind slot. It is released in the finally below, after
                // the cursor is closed.
                androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT my_like FROM posts WHERE id = ?", 1);
                query.bindLong(1, j);
                androidx.room.RoomDatabase postDatabase = (PostDatabase_Impl) postDao2.database;
                postDatabase.assertNotMainThread();
                int i2 = 0;
                Cursor cursor = androidx.room.util.DBUtil.query(postDatabase, query, false, null);
                int myLike;
                try {
                    // When no row matches, moveToFirst is false and myLike stays 0, so the else
                    // branch sends addLike.
                    myLike = cursor.moveToFirst() ? cursor.getInt(0) : i2;
                } finally {
                    cursor.close();
                    query.release();
                }
                HashMap hashMap = postRepository.getSyncingAccounts();
                AccountEntity accountEntity = this.account;
                String str = "";
                ReactionService reactionService = postRepository.getYouMakerService();
                // A stored like of 1 means the post is already liked
                if (myLike == 1) {
                    AtomicBoolean atomicBoolean;
                    synchronized (hashMap) {
                        // The lookup locks the map itself. It yields null when no flag is
                        // registered for this post id, and that null goes on to the callback.
                        atomicBoolean = (AtomicBoolean) hashMap.get(Long.valueOf(j));
                    }
                    String valueOf = String.valueOf(j);
                    String authToken = accountEntity.getAuthToken();
                    // A null auth token is sent as the empty string, not omitted.
                    reactionService.removeLike("www.news-portal.example", valueOf, authToken != null ? authToken : str).enqueue(new PostLikeCallback2(atomicBoolean, postRepository));
                } else {
                    AtomicBoolean atomicBoolean2;
                    synchronized (hashMap) {
                        atomicBoolean2 = (AtomicBoolean) hashMap.get(Long.valueOf(j));
                    }
                    String valueOf2 = String.valueOf(j);
                    String authToken2 = accountEntity.getAuthToken();
                    reactionService.addLike("www.news-portal.example", valueOf2, authToken2 != null ? authToken2 : str).enqueue(new PostLikeCallback2(atomicBoolean2, postRepository, 0));
                }
                return;
            }
            // Mode 1 accepts a null account and then sends an empty token.
            case 1: {
                ReactionService reactionService = postRepository.getYouMakerService();
                String valueOf3 = String.valueOf(j);
                AccountEntity accountEntity3 = this.account;
                String authToken3;
                if (accountEntity3 != null) {
                    authToken3 = accountEntity3.getAuthToken();
                } else {
                    authToken3 = null;
                }
                reactionService.sharePost("www.news-portal.example", valueOf3, authToken3 == null ? "" : authToken3).enqueue(new PostShareCallback(postRepository));
                return;
            }
            default: {
                AccountEntity accountEntity4 = this.account;
                // A null account maps to account id 0 before the bookmark is set to false.
                long accountId = accountEntity4 != null ? accountEntity4.getId() : 0L;
                postRepository.getCategoryDao().setBookmarked(accountId, j, false);
                return;
            }
        }
    }

    /**
     * Fixes mode at 2, so tasks built this way always take the default branch that clears the
     * bookmark.
     */
    public PostLikeTask(AccountEntity accountEntity, PostRepository postRepository, long j) {
        this.mode = 2;
        this.account = accountEntity;
        this.repository = postRepository;
        this.postId = j;
    }
}
