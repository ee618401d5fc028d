/*
 * Handles the result of the home shows request. On Success the payload is a list of RawSection:
 * the articles of all sections are gathered into one list, ShowsPostsInsertLambda is launched in
 * the view model's scope to store the new ones, and sectionsFlow is set to the ids of all those
 * posts in section order. Any result other than Success changes nothing.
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

import com.lorlevex.news.server.response.GetTopShowsPostsListResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.s_2;
import kotlin.jvm.functions.Function2;

public final class ShowsPostsRefreshLambda extends SuspendLambda implements Function2 {
    public Object result;
    public final HomeProgramsViewModel viewModel;

    public ShowsPostsRefreshLambda(HomeProgramsViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object dataEntities, Continuation continuation) {
        ShowsPostsRefreshLambda refreshLambda = new ShowsPostsRefreshLambda(viewModel, continuation);
        refreshLambda.result = dataEntities;
        return refreshLambda;
    }

    @Override
    public final Object invoke(Object dataEntities, Object creator) {
        // The first argument must be an ApiResult, which create keeps in the new instance's result
        // field.
        ShowsPostsRefreshLambda refreshLambda = (ShowsPostsRefreshLambda) create((ApiResult) dataEntities, (Continuation) creator);
        return refreshLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.A(obj);

        ApiResult access = (ApiResult) this.result;
        HomeProgramsViewModel viewModel = this.viewModel;

        if (access instanceof Success) {
            Success response = (Success) access;
            Iterable iterable = (Iterable) response.data;

            // Each entry is one section's whole articles list, not a single post, so three
            // sections add three lists here.
            ArrayList articleResults = new ArrayList(s_2.h(iterable));
            for (GetTopShowsPostsListResponse.RawSection section : (Iterable<GetTopShowsPostsListResponse.RawSection>) iterable) {
                articleResults.add(section.articles);
            }

            // one list holding the posts of every section
            ArrayList articles = s_2.i(articleResults);
            ViewModelScope launcher = X_2.h(viewModel);
            Registry registry = SharedComponents.defaultRegistry;
            // The insert is launched but not awaited, so sectionsFlow can change before the posts
            // are stored.
            CoroutineLauncher.launch(launcher, DefaultRegistry.instance, null, new ShowsPostsInsertLambda(articles, viewModel, null), 2);

            MutableStateFlow flow;
            Object value, flowCaptured;
            List param;
            ArrayList mappedArticles;

            // Compare-and-set loop: build the id list and write it only if the flow still holds
            // the value that was read, and retry otherwise. The old value is discarded, not
            // merged. For example, sections with posts [3, 4] and [8] give [3L, 4L, 8L].
            do {
                flow = viewModel.sectionsFlow;
                flowCaptured = value = flow.getValue();
                param = (List) flowCaptured;

                mappedArticles = new ArrayList(s_2.h(articles));
                // Every element of each section's articles must be a RawPost, or the cast in this
                // loop throws ClassCastException.
                for (GetTopShowsPostsListResponse.RawPost rawPost : (ArrayList<GetTopShowsPostsListResponse.RawPost>) articles) {
                    mappedArticles.add(Long.valueOf(rawPost.id));
                }
            } while(!flow.compareAndSet(flowCaptured, mappedArticles));
        }

        return Unit.INSTANCE;
    }
}
