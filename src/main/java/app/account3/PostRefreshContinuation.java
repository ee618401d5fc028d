package app.account3;

/**
 * Continuation for fetchTvChannels. Only result and label are written on resume.
 */
public final class PostRefreshContinuation extends H7.c_2 {
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostRefreshContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object fetchTvChannels;
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        fetchTvChannels = this.repository.fetchTvChannels(this);
        return fetchTvChannels;
    }
}
