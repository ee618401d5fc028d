/*
 * Resumption hook for the static PostRepository.attachRecommendedCounts: it saves the value it was
 * resumed with and calls that method again, passing the repository, three nulls and itself.
 */
package app.account3;

import com.lorlevex.news.server.response.RawPostDetailsJsonData;

public final class PostDetailsContinuation extends H7.c_2 {
    public RawPostDetailsJsonData postDetails;
    public Object result;
    public int label;
    public final PostRepository repository;

    public PostDetailsContinuation(PostRepository postRepository, H7.c_2 continuation) {
        super(continuation);
        this.repository = postRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object attachRecommendedCounts;
        this.result = obj;
        // Sets the sign bit without touching the low bits that hold the state number.
        this.label |= Integer.MIN_VALUE;
        attachRecommendedCounts = PostRepository.attachRecommendedCounts(this.repository, null, null, null, this);
        return attachRecommendedCounts;
    }
}
