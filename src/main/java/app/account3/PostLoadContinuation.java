package app.account3;

/**
 * Continuation for fetchSitePosts. result and label carry its progress.
 */
public final class PostLoadContinuation extends H7.c_2 {
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostLoadContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object fetchSitePosts;
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters with a null first argument. This object supplies the saved state.
        fetchSitePosts = this.repository.fetchSitePosts(null, this);
        return fetchSitePosts;
    }
}
