/*
 * Connects ChannelProgramFragment to two events. An activity result makes the program detail view
 * model's repository update the shared post for the current account. A swipe-to-refresh toggles
 * that view model's refreshing flag and reloads the episodes view model.
 */
package app.programs;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.model.AccountEntity;

public final class ViewRefreshListener implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult> {
    /**
     * Holds the fragment. Both view models are fetched from it on each event and are not cached
     * here.
     */
    public final ChannelProgramFragment viewModel;

    public ViewRefreshListener(ChannelProgramFragment channelProgramFragment) {
        this.viewModel = channelProgramFragment;
    }

    @Override
    public void onActivityResult(ActivityResult actionResult) {
        ChannelProgramFragment fragment = this.viewModel;
        ProgramDetailViewModel model = fragment.getChannelProgramViewModel();
        AccountEntity account = fragment.getAccountEntity();
        long postId = fragment.getShareItemId();

        model.getPostRepository().updatePost(account, postId);
    }

    @Override
    public void onRefresh() {
        ChannelProgramFragment fragment = this.viewModel;
        MutableStateFlow flow = fragment.getChannelProgramViewModel().isRefreshing();
        Object value;

        // compareAndSet fails if the flag changes between the read and the write, and the loop
        // then retries, so the toggle always lands on the newest value; for example, true becomes
        // false.
        do {
            value = flow.getValue();
        } while(!flow.compareAndSet(value, Boolean.valueOf(!((Boolean) value).booleanValue())) ); // flip the refreshing flag

        fragment.getEpisodesViewModel().refresh();
    }
}
