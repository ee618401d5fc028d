/*
 * Suspending three-argument function that takes a Boolean refresh flag, a numeric program id and a
 * continuation, and packs the first two into a ProgramDetailInput.
 */
package app.programs;

import androidx.datastore.preferences.protobuf.o0_2;

import app.coroutines.Continuation;
import app.coroutines.base.SuspendLambda;
import app.functions.ThreeArgFunction;
import app.intrinsics.CoroutineSingletons;

import kotlin.Unit;

public final class ProgramDetailLambda extends SuspendLambda implements ThreeArgFunction {
    public boolean refreshData;
    public int programId;

    public ProgramDetailLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj1, Object obj2, Object obj3) {
        boolean refresh = ((Boolean) obj1).booleanValue();
        // Any Number is accepted and narrowed with intValue, so a Long id beyond int range is
        // truncated.
        int id = ((Number) obj2).intValue();
        Continuation continuation = (Continuation) obj3;
        // The call does not run on this instance. It builds a new lambda for each call that holds
        // that call's arguments, so one shared instance can be invoked many times.
        ProgramDetailLambda localLambda = new ProgramDetailLambda(3, continuation);
        localLambda.refreshData = refresh;
        localLambda.programId = id;
        Unit unit = Unit.INSTANCE;
        return localLambda.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.A(obj);
        boolean refresh = this.refreshData;
        int id = this.programId;
        // The body never suspends. It returns the input object directly, never the
        // COROUTINE_SUSPENDED marker read above.
        return new ProgramDetailInput(refresh, id);
    }
}
