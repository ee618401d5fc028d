/*
 * Resumption hook for SuspendFunctionRouter.invoke: it stores the value it was resumed with, sets
 * label's sign bit and calls invoke with null and itself.
 */
package app.download;

import app.category.SuspendFunctionRouter;

public final class DownloadStateContinuation extends H7.c_2 {
	public final SuspendFunctionRouter controller;
	public Object result;
	public int label;

	public DownloadStateContinuation(SuspendFunctionRouter router, F7.b_2 continuation) {
		super(continuation);
		this.controller = router;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		this.label |= Integer.MIN_VALUE;
		return this.controller.invoke(null, this);
	}
}
