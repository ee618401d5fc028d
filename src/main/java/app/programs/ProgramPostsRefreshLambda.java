/*
 * Handles the result of a program detail request. On Success it saves the response's
 * latestClipsPosts on the view model, launches ProgramPostsInsertLambda in the view model's scope
 * to store the new posts, and replaces latestPosts with the ids of those posts. Any ApiResult
 * other than Success changes nothing. create stores the ApiResult in result, and invokeSuspend
 * reads it back from there.
 */
package app.programs;

import androidx.datastore.preferences.protobuf.o0_2;
import androidx.lifecycle.X_2;

import app.coroutines.Continuation;
import app.coroutines.base.SuspendLambda;
import app.coroutines2.CoroutineLauncher;
import app.coroutines2.SharedComponents;
import app.flow.MutableStateFlow;
import app.intrinsics.CoroutineSingletons;
import app.registry.DefaultRegistry;
import app.registry.Registry;
import app.remote.ApiResult;
import app.remote.Success;
import app.scope.ViewModelScope;

import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse;
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.s_2;
import kotlin.jvm.functions.Function2;

public final class ProgramPostsRefreshLambda extends SuspendLambda implements Function2 {
    public Object result;
    public final ProgramDetailViewModel viewModel;

    public ProgramPostsRefreshLambda(ProgramDetailViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object dataEntities, Continuation continuation) {
        ProgramPostsRefreshLambda refreshLambda = new ProgramPostsRefreshLambda(viewModel, continuation);
        refreshLambda.result = dataEntities;
        return refreshLambda;
    }

    @Override
    public final Object invoke(Object dataEntities, Object creator) {
        // The first argument must be an ApiResult, or this cast throws before anything runs.
        ProgramPostsRefreshLambda refreshLambda = (ProgramPostsRefreshLambda) create((ApiResult) dataEntities, (Continuation) creator);
        return refreshLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.A(obj);

        ApiResult access = (ApiResult) this.result;
        ProgramDetailViewModel viewModel = this.viewModel;

        if (access instanceof Success) {
            // The payload must be a GetProgramDetailsResponse; any other payload type throws
            // ClassCastException.
            GetProgramDetailsResponse response = (GetProgramDetailsResponse) ((Success) access).data;
            List posts = (List) response.latestClipsPosts;

            // posts is assigned before the launch and before the loop, because the loop below
            // reads viewModel.posts, not the local variable.
            viewModel.posts = posts;
            ViewModelScope launcher = X_2.h(viewModel);
            final Registry registry = SharedComponents.defaultRegistry;
            ProgramPostsInsertLambda insertLambda = new ProgramPostsInsertLambda(posts, viewModel, null);

            // The insert is launched but not awaited, so the id list below can be published before
            // the posts reach the database.
            CoroutineLauncher.launch(launcher, DefaultRegistry.instance, null, insertLambda, 2);

            MutableStateFlow flow;
            Object value, flowCaptured;
            ArrayList mappedPosts;
            // Compare-and-set loop: read the current value, build a new id list, and write it only
            // if the flow still holds the value that was read; otherwise rebuild and try again.
            // The old value is discarded, not merged in. For example, posts with ids 7 and 9 yield
            // [7L, 9L].
            do {
                flow = viewModel.latestPosts;
                flowCaptured = value = flow.getValue();
                List param = (List) flowCaptured;
                Iterable iterable = (Iterable) viewModel.posts;

                mappedPosts = new ArrayList(s_2.h(iterable));

                for (GetTopPostsListResponse.RawPost rawPost : (Iterable<GetTopPostsListResponse.RawPost>) iterable) { // collect the post ids
                    mappedPosts.add(Long.valueOf(rawPost.id));
                }
            } while (!flow.compareAndSet(flowCaptured, mappedPosts));
        }

        return Unit.INSTANCE;
    }
}
