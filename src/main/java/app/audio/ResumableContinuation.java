/*
 * Continuation frame that lets TopicsFetcher.fetchTopicsInternal suspend and later resume. It
 * carries the fetcher, the resumed result and the state label, and invokeSuspend re-enters that
 * function with a null argument and this frame.
 */
package app.audio;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableContinuation extends ContinuationImpl {
    public TopicsFetcher state;
    public final TopicsFetcher this$0;
    public Object result;
    public int label;

    public ResumableContinuation(TopicsFetcher topicsFetcher, Continuation continuation) {
        super(continuation);
        this.this$0 = topicsFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks a resumed call for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        return TopicsFetcher.fetchTopicsInternal(this.this$0, null, this);
    }
}
