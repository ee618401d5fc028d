package app.account3;

import java.util.ArrayList;

/**
 * Continuation for fetchPostCounts. posts is kept beside result and label.
 */
public final class PostListContinuation extends H7.c_2 {
    public ArrayList posts;
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostListContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object fetchPostCounts;
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both data arguments go in as null on re-entry.
        fetchPostCounts = this.repository.fetchPostCounts(null, null, this);
        return fetchPostCounts;
    }
}
