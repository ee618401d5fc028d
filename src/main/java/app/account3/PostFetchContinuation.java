/*
 * Resumption hook for PostRepository.fetchRecommendedPosts: it records the incoming value and
 * calls that method again with itself.
 */
package app.account3;

public final class PostFetchContinuation extends H7.c_2 {
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostFetchContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object fetchRecommendedPosts;
        this.result = obj;
        // Forces the top bit of label on and leaves the low state bits as they are.
        this.label |= Integer.MIN_VALUE;
        fetchRecommendedPosts = this.repository.fetchRecommendedPosts(this);
        return fetchRecommendedPosts;
    }
}
