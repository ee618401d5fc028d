/*
 * Sends one read-activity record for a post through PostRepository's
 * aiTestWebService.logReadActivity. It passes the stored values together with two fixed strings
 * and a 0L argument, then attaches a TaskHolder built from position and the repository by calling
 * c on the returned object.
 */
package app.account3;

import app.dispatch.TaskHolder;

public final class PostShareTask implements Runnable {
    public final PostRepository repository;
    public final String userId;
    public final String postId;
    public final String postTitle;
    public final long readDuration;
    public final float readRatio;
    public final int position;

    /**
     * The parameters are taken in the order userId, postId, postTitle, readDuration, readRatio,
     * position.
     */
    public PostShareTask(PostRepository postRepository, String str, String str2, String str3, long j, float f, int i) {
        this.repository = postRepository;
        this.userId = str;
        this.postId = str2;
        this.postTitle = str3;
        this.readDuration = j;
        this.readRatio = f;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PostRepository postRepository = this.repository;
        postRepository.aiTestWebService.logReadActivity(this.userId, "www.news-portal.example", "ntd.en", this.postId, this.postTitle, this.readDuration, 0L, this.readRatio, this.position).c(new TaskHolder(this.position, postRepository));
    }
}
