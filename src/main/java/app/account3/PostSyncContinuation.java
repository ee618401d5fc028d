/*
 * Resumption hook for PostRepository.fetchPrograms: it stores the value it was resumed with and
 * calls fetchPrograms again with itself.
 */
package app.account3;

public final class PostSyncContinuation extends H7.c_2 {
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostSyncContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object fetchPrograms;
        this.result = obj;
        // Sets the sign bit and leaves the state number in the lower bits.
        this.label |= Integer.MIN_VALUE;
        fetchPrograms = this.repository.fetchPrograms(this);
        return fetchPrograms;
    }
}
