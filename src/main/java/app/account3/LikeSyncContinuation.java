/*
 * Resumption hook for AccountRepository.restoreSubscriptionsFromDevice: it stores the value it was
 * resumed with, then calls that method again with itself as the only argument.
 */
package app.account3;

public final class LikeSyncContinuation extends H7.c_2 {
    public AccountRepository savedRepository;
    public Object result;
    public int label;
    public final AccountRepository controllerRef;

    public LikeSyncContinuation(AccountRepository controller, H7.c_2 continuation) {
        super(continuation);
        this.controllerRef = controller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object restoreSubscriptionsFromDevice;
        this.result = obj;
        // The OR keeps the lower state bits and sets only the top bit, so 1 becomes
        // Integer.MIN_VALUE + 1.
        this.label |= Integer.MIN_VALUE;
        restoreSubscriptionsFromDevice = this.controllerRef.restoreSubscriptionsFromDevice(this);
        return restoreSubscriptionsFromDevice;
    }
}
