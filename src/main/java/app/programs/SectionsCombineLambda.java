/*
 * Combines an ApiResult and a map of sections into a TopShowsPostsListUiState. invoke copies both
 * inputs into a new lambda. invokeSuspend builds four section models through
 * HomeProgramsViewModel.buildSections, one for each fixed key, and pairs that list with the
 * result.
 */
package app.programs;

import androidx.datastore.preferences.protobuf.o0_2;

import app.coroutines.Continuation;
import app.coroutines.base.SuspendLambda;
import app.functions.ThreeArgFunction;
import app.intrinsics.CoroutineSingletons;
import app.remote.ApiResult;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.r_2;

public final class SectionsCombineLambda extends SuspendLambda implements ThreeArgFunction {
    public final HomeProgramsViewModel viewModel;

    public ApiResult state;
    public Map sections;

    public SectionsCombineLambda(HomeProgramsViewModel viewModel, Continuation continuation) {
        super(3, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2, Object obj3) {
        ApiResult result = (ApiResult) obj1;
        Map sections = (Map) obj2;
        Continuation continuation = (Continuation) obj3;
        // Each call gets its own instance, so the state and sections set here belong to that call
        // only.
        SectionsCombineLambda combineLambda = new SectionsCombineLambda(this.viewModel, continuation);
        combineLambda.state = result;
        combineLambda.sections = sections;
        Unit unit = Unit.INSTANCE;
        return combineLambda.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.A(obj);
        ApiResult result = this.state;
        Map map = this.sections;
        // The order of this array fixes the order of the list: latest episodes, programs,
        // trendings, then topics. Every section gets the same result and map; only the key
        // differs, and each key must be one that buildSections recognizes.
        List sectionUiModels = r_2.e(new HomeProgramsViewSection[]{HomeProgramsViewModel.buildSections(result, map, "latest_episodes_section"), HomeProgramsViewModel.buildSections(result, map, "program_section"), HomeProgramsViewModel.buildSections(result, map, "trendings_section"), HomeProgramsViewModel.buildSections(result, map, "topic_section")});
        // Nothing here suspends, so the UI state is returned directly.
        return new TopShowsPostsListUiState(result, sectionUiModels);
    }
}
