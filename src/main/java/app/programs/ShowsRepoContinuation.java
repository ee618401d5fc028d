/*
 * Continuation that keeps the value it is resumed with and passes itself back to the repository's
 * router.
 */
package app.programs;

import app.category.SuspendFunctionRouter;
import app.coroutines.Continuation;
import app.coroutines.base.BaseContinuation;

public final class ShowsRepoContinuation extends BaseContinuation {
    public final SuspendFunctionRouter repository;

    public Object result;
    public int label;

    public ShowsRepoContinuation(SuspendFunctionRouter repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the highest bit of label and leaves the other bits unchanged. The router is then
        // called with a null first argument, and whatever it returns is returned from here.
        this.label |= 0x80000000;
        return this.repository.invoke(null, this);
    }
}
