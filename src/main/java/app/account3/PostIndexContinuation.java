/*
 * Resumption hook for PostRepository.fetchCategories, which it calls again with itself after
 * storing the value it was resumed with.
 */
package app.account3;

public final class PostIndexContinuation extends H7.c_2 {
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostIndexContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object fetchCategories;
        this.result = obj;
        // The top bit goes on and the state bits below it are kept.
        this.label |= Integer.MIN_VALUE;
        fetchCategories = this.repository.fetchCategories(this);
        return fetchCategories;
    }
}
