package app.programs;

import app.category.PostListViewModel;
import app.flow.MutableStateFlow;
import app.model.AccountEntity;
import app.refresh.RefreshCallback;
import app.result.ActionResult;
import app.result.ResultCallback;

/**
 * Routes result and refresh callbacks back to one HomeShowsFragment.
 */
public final class FragmentRefreshListener implements ResultCallback, RefreshCallback {
    public final HomeShowsFragment fragment;

    public FragmentRefreshListener(HomeShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        ActionResult actionResult = (ActionResult) result;
        HomeShowsFragment fragment = this.fragment;
        PostListViewModel viewModel = fragment.getShowsViewModel();

        AccountEntity account = fragment.accountEntity;
        long postId = fragment.selectedArticleId;

        viewModel.postRepository.handleActivityResult(account, postId);
    }

    @Override
    public void onRefresh() {
        MutableStateFlow flow = ((HomeProgramsViewModel) this.fragment.feedViewModel.getValue()).loadingFlow;
        Object value;

        // Retried until no other write slips in between the read and the set. The flag is toggled,
        // not set, so two refreshes restore its old value.
        do {
            value = flow.getValue();
        } while(!flow.compareAndSet(value, Boolean.valueOf(!((Boolean) value).booleanValue())) ); // flip the loading flag

        // The shows view model is refreshed only after the flag has changed.
        this.fragment.getShowsViewModel().refresh();
    }
}
