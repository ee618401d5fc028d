/*
 * Coroutine body that stores program posts in the local database. It walks the given RawPost list,
 * keeps the posts whose id has no stored post yet, then converts each kept post with toArticle and
 * inserts it through the view model's repository DAO. create and invoke first build a copy bound
 * to the new continuation, and that copy shares the same posts list and view model.
 */
package app.programs;

import androidx.datastore.preferences.protobuf.o0_2;

import app.coroutines.Continuation;
import app.coroutines.base.SuspendLambda;
import app.coroutines2.CoroutineScope;
import app.intrinsics.CoroutineSingletons;

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProgramPostsInsertLambda extends SuspendLambda implements Function2 {
    public final List posts;
    public final ProgramDetailViewModel viewModel;

    public ProgramPostsInsertLambda(List posts, ProgramDetailViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.posts = posts;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new ProgramPostsInsertLambda(this.posts, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is only cast and is not otherwise used. It must still be a
        // CoroutineScope, or the cast throws.
        ProgramPostsInsertLambda insertLambda = (ProgramPostsInsertLambda) create((CoroutineScope) scope, (Continuation) continuation);
        return insertLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        o0_2.A(obj);

        // All filtering finishes before the first insert, so every lookup sees only posts stored
        // before this run. If the list holds the same id twice, both entries pass the check and
        // that id is inserted twice.
        ArrayList subposts = new ArrayList();
        Iterator iterator = ((Iterable) posts).iterator();

        while (iterator.hasNext()) {
            Object current = iterator.next();
            // Each element must be a GetTopPostsListResponse.RawPost; any other type throws
            // ClassCastException here.
            GetTopPostsListResponse.RawPost post = (GetTopPostsListResponse.RawPost) current;

            if (this.viewModel.postRepository.postDao.getPost(post.id) == null) { // not stored yet
                subposts.add(current);
            }
        }

        for (GetTopPostsListResponse.RawPost post : (ArrayList<GetTopPostsListResponse.RawPost>) subposts) {
            this.viewModel.postRepository.postDao.insertPost(post.toArticle());
        }

        return Unit.INSTANCE;
    }
}
