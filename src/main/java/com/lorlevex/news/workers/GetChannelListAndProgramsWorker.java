/*
 * WorkManager job that, on its background thread, calls the repository's
 * fetchChannelListAndPrograms via AppContainer, then returns ListenableWorker.Result.c().
 */
package com.lorlevex.news.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.AppContainer;

public class GetChannelListAndProgramsWorker extends Worker {
    public static final String TAG = "GetChannelListAndProgramsWorker";

    /**
     * WorkManager's default factory builds workers reflectively, so this (Context,
     * WorkerParameters) constructor must stay.
     */
    public GetChannelListAndProgramsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppContainer.getInstance(getApplicationContext()).getRepository().fetchChannelListAndPrograms();
        return ListenableWorker.Result.c();
    }
}
