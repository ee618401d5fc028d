/*
 * Resumption hook for AccountRepository.refreshStaleLogin: it keeps the value it was resumed with,
 * then calls that method again with a null first argument and itself.
 */
package app.account3;

public final class LikeStateContinuation extends H7.c_2 {
    public AccountRepository savedRepository;
    public Object result;
    public int label;
    public final AccountRepository controllerRef;

    public LikeStateContinuation(AccountRepository controller, H7.c_2 continuation) {
        super(continuation);
        this.controllerRef = controller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object refreshStaleLogin;
        this.result = obj;
        // Only the sign bit is forced on and the lower state bits survive, e.g. a label of 2
        // becomes Integer.MIN_VALUE + 2.
        this.label |= Integer.MIN_VALUE;
        refreshStaleLogin = this.controllerRef.refreshStaleLogin(null, this);
        return refreshStaleLogin;
    }
}
