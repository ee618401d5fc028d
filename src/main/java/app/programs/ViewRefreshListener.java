package app.programs;

import app.flow.MutableStateFlow;
import app.model.AccountEntity;
import app.refresh.RefreshCallback;
import app.result.ActionResult;
import app.result.ResultCallback;

/**
 * Routes result and refresh callbacks back to one ChannelProgramFragment. The field named
 * viewModel holds that fragment.
 */
public final class ViewRefreshListener implements RefreshCallback, ResultCallback {
    public final ChannelProgramFragment viewModel;

    public ViewRefreshListener(ChannelProgramFragment channelProgramFragment) {
        this.viewModel = channelProgramFragment;
    }

    @Override
    public void onResult(Object result) {
        ActionResult actionResult = (ActionResult) result;
        ChannelProgramFragment fragment = this.viewModel;
        ProgramDetailViewModel model = (ProgramDetailViewModel) fragment.channelProgramViewModel.getValue();
        AccountEntity account = fragment.accountEntity;
        long postId = fragment.shareItemId;

        model.postRepository.handleActivityResult(account, postId);
    }

    @Override
    public void onRefresh() {
        ChannelProgramFragment fragment = this.viewModel;
        MutableStateFlow flow = ((ProgramDetailViewModel) fragment.channelProgramViewModel.getValue()).isRefreshing;
        Object value;

        // Retried until no other write slips in between. The flag is toggled, so two calls restore
        // it.
        do {
            value = flow.getValue();
        } while(!flow.compareAndSet(value, Boolean.valueOf(!((Boolean) value).booleanValue())) ); // flip the refreshing flag

        // The episodes view model is refreshed here, while the flag toggled above belongs to
        // channelProgramViewModel.
        fragment.getEpisodesViewModel().refresh();
    }
}
