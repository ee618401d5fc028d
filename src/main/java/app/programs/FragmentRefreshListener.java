/*
 * Connects HomeShowsFragment to two events. An activity result makes the shows view model's
 * repository update the selected post for the current account. A swipe-to-refresh toggles the
 * feed's loading flag and asks the shows view model to reload.
 */
package app.programs;

import app.category.PostListViewModel;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.model.AccountEntity;

public final class FragmentRefreshListener implements ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    public final HomeShowsFragment fragment;

    public FragmentRefreshListener(HomeShowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult actionResult) {
        HomeShowsFragment fragment = this.fragment;
        PostListViewModel viewModel = fragment.getShowsViewModel();

        AccountEntity account = fragment.getAccountEntity();
        long postId = fragment.getSelectedArticleId();

        viewModel.getPostRepository().updatePost(account, postId);
    }

    @Override
    public void onRefresh() {
        MutableStateFlow flow = this.fragment.getFeedViewModel().getLoadingFlow();
        Object value;

        // compareAndSet fails if another writer changes the flag between the read and the write,
        // and the loop then retries, so the toggle is always applied to the newest value; for
        // example, false becomes true.
        do {
            value = flow.getValue();
        } while(!flow.compareAndSet(value, Boolean.valueOf(!((Boolean) value).booleanValue())) ); // flip the loading flag

        this.fragment.getShowsViewModel().refresh();
    }
}
