package app.account3;

/**
 * Continuation for fetchTopPosts. result and label carry its progress between calls.
 */
public final class PostPageContinuation extends H7.c_2 {
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostPageContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object fetchTopPosts;
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        fetchTopPosts = this.repository.fetchTopPosts(this);
        return fetchTopPosts;
    }
}
