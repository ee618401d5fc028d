/*
 * Runs on WorkManager's background thread, calling the repository's fetchAllTvChannelSchedules
 * through AppContainer and then returning ListenableWorker.Result.c().
 */
package com.lorlevex.news.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.AppContainer;

public class GetAllTVChannelScheduleWorker extends Worker {

    public static final String TAG = "GetAllTVChannelScheduleWorker";

    public GetAllTVChannelScheduleWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppContainer.getInstance(getApplicationContext()).getRepository().fetchAllTvChannelSchedules();
        // Nothing from the fetch is checked; an exception from it skips this return.
        return ListenableWorker.Result.c();
    }
}
