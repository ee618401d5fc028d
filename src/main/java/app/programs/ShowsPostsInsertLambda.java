/*
 * Coroutine body that saves the posts of the home shows sections locally. It keeps each RawPost
 * whose id is not stored yet, then builds a PostEntity from each kept post and inserts it through
 * the view model's repository DAO. create and invoke build a copy bound to the new continuation
 * before running, and that copy shares the posts list and view model.
 */
package app.programs;

import androidx.datastore.preferences.protobuf.o0_2;

import app.coroutines.Continuation;
import app.coroutines.base.SuspendLambda;
import app.coroutines2.CoroutineScope;
import app.intrinsics.CoroutineSingletons;

import app.db.PostDao2;
import app.model.PostEntity;
import app.model.PostStats;

import com.lorlevex.news.server.response.GetTopShowsPostsListResponse;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShowsPostsInsertLambda extends SuspendLambda implements Function2 {
    public final ArrayList posts;
    public final HomeProgramsViewModel viewModel;

    public ShowsPostsInsertLambda(ArrayList posts, HomeProgramsViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.posts = posts;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new ShowsPostsInsertLambda(this.posts, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ShowsPostsInsertLambda insertLambda = (ShowsPostsInsertLambda) create((CoroutineScope) scope, (Continuation) continuation);
        return insertLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.A(obj);

        // All lookups happen before the first insert, so a post that appears twice in the list,
        // such as in two sections, passes the check twice and is inserted twice.
        ArrayList raw = new ArrayList();
        Iterator iterator = ((Iterable) this.posts).iterator();

        while (iterator.hasNext()) {
            Object post = iterator.next();
            // Each element must be a GetTopShowsPostsListResponse.RawPost; any other type throws
            // ClassCastException.
            GetTopShowsPostsListResponse.RawPost rawPost = (GetTopShowsPostsListResponse.RawPost) post;

            if (this.viewModel.postRepository.postDao.getPost(rawPost.id) == null) { // not stored yet
                raw.add(post);
            }
        }

        Iterator insertIterator = raw.iterator();

        while (insertIterator.hasNext()) {

            GetTopShowsPostsListResponse.RawPost post = (GetTopShowsPostsListResponse.RawPost) insertIterator.next();

            PostDao2 dao = this.viewModel.postRepository.postDao;
            // Only the fields copied below come from the response. Every other PostEntity field
            // keeps whatever the constructor gives it.
            PostEntity newPost = new PostEntity(post.id);

            newPost.link = post.link;
            newPost.title = post.title;
            newPost.publishDate = post.publishDate;
            newPost.updatedDate = post.updatedDate;
            newPost.thumbnail = post.thumbnail;
            newPost.thumbnailSmall = post.thumbnailSmall;
            newPost.featuredVideoUrl = post.featuredVideoUrl;
            newPost.featuredVideoDuration = post.featuredVideoDuration;
            // The category id is stored as text, so a numeric id like 42 becomes "42".
            newPost.primaryCatId = String.valueOf(post.primaryCatId);
            // Stats are set to a freshly constructed PostStats, not to values taken from the
            // response.
            newPost.stats = new PostStats();

            dao.insertPost(newPost);
        }

        return Unit.INSTANCE;
    }
}
