/*
 * Runnable that stores a freshly loaded list on the FeedViewModel's pending post. It then looks up
 * post info for the ids in that list for the current user and merges the result into the same
 * list. Finally it asks the view model to publish.
 */
package app.article;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.model.AccountEntity;

public final class ListUpdateTask implements Runnable {
    public final int kind;
    public final FeedViewModel owner;
    public final List items;

    public ListUpdateTask(FeedViewModel viewModel, List list, int kind) {
        this.kind = kind;
        this.owner = viewModel;
        this.items = list;
    }

    @Override
    public final void run() {
        // Kind 0 fills attachments and any other kind fills comments. Both paths end in
        // publishIfReady.
        switch (this.kind) {
            case 0:
                FeedViewModel viewModel = this.owner;
                List list = viewModel.pendingPost.attachments = this.items;
                // The ids go through a HashSet, so a post listed twice is requested once. User id
                // 0 is used when no account is loaded.
                HashSet hashSet = new HashSet(FeedViewModel.toIdList(list));
                AccountEntity account = viewModel.userData;
                ArrayList postInfo = viewModel.repository.getPostsByIds(account != null ? account.getId() : 0, hashSet);
                FeedViewModel.applyPostInfo(viewModel.pendingPost.attachments, postInfo);
                // The list is stored and merged before this call, so publishIfReady sees the
                // updated data.
                viewModel.publishIfReady();
                return;
            default:
                FeedViewModel viewModel2 = this.owner;
                List list2 = viewModel2.pendingPost.comments = this.items;
                HashSet hashSet2 = new HashSet(FeedViewModel.toIdList(list2));
                AccountEntity account2 = viewModel2.userData;
                ArrayList postInfo2 = viewModel2.repository.getPostsByIds(account2 != null ? account2.getId() : 0, hashSet2);
                FeedViewModel.applyPostInfo(viewModel2.pendingPost.comments, postInfo2);
                viewModel2.publishIfReady();
                return;
        }
    }
}
