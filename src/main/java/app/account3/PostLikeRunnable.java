/*
 * Writes the like count from a PostLikeResponse.Data into the local post record through
 * PostDao2.updateLikeCount, then clears the AtomicBoolean it was given. Mode 0 passes 1 as the
 * last updateLikeCount argument and any other mode passes 0; the branches are otherwise the same.
 * A non-null flag ends up false after a normal finish and after any caught Exception.
 */
package app.account3;

import app.db.PostDao2;

import com.lorlevex.news.server.response.youmakersc.PostLikeResponse;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PostLikeRunnable implements Runnable {
    public final int mode;
    public final PostRepository repository;
    public final PostLikeResponse.Data data;
    public final AtomicBoolean likeFlag;

    /**
     * mode is the last parameter here. likeFlag may be null, and then no flag is cleared.
     */
    public PostLikeRunnable(PostRepository postRepository, PostLikeResponse.Data data, AtomicBoolean atomicBoolean, int i) {
        this.mode = i;
        this.repository = postRepository;
        this.data = data;
        this.likeFlag = atomicBoolean;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                PostRepository postRepository = this.repository;
                PostLikeResponse.Data data = this.data;
                try {
                    PostDao2 postDao2 = postRepository.getPostDao();
                    Integer num = data.getLikeCount();
                    String id = data.getId();
                    // A null count becomes 0 and a null id becomes post id 0. An id of "123"
                    // parses to 123L, while a non-numeric id throws NumberFormatException, which
                    // the catch below absorbs.
                    postDao2.updateLikeCount(num != null ? num.intValue() : 0, id != null ? Long.parseLong(id) : 0L, 1);
                    AtomicBoolean atomicBoolean = this.likeFlag;
                    // likeFlag is cleared after the update returns. On an exception it is also
                    // cleared, in the catch below.
                    if (atomicBoolean != null) {
                        atomicBoolean.set(false);
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    if (this.likeFlag != null) {
                        this.likeFlag.set(false);
                    }
                    return;
                }
            }
            // Same steps as mode 0, except that the final updateLikeCount argument is 0 instead of
            // 1.
            default: {
                PostRepository postRepository2 = this.repository;
                PostLikeResponse.Data data2 = this.data;
                try {
                    PostDao2 postDao22 = postRepository2.getPostDao();
                    Integer num2 = data2.getLikeCount();
                    String id2 = data2.getId();
                    postDao22.updateLikeCount(num2 != null ? num2.intValue() : 0, id2 != null ? Long.parseLong(id2) : 0L, 0);
                    AtomicBoolean atomicBoolean2 = this.likeFlag;
                    if (atomicBoolean2 != null) {
                        atomicBoolean2.set(false);
                        return;
                    }
                    return;
                } catch (Exception unused2) {
                    if (this.likeFlag != null) {
                        this.likeFlag.set(false);
                    }
                    return;
                }
            }
        }
    }
}
