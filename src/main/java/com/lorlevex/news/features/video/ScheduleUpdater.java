/*
 * Runs updateTask on the main thread in step with a lifecycle: immediately on resume, cancelled on
 * pause, and after a delay through schedule.
 */
package com.lorlevex.news.features.video;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class ScheduleUpdater implements DefaultLifecycleObserver {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Runnable updateTask;

    public void schedule(long millis) {
        // Removing first leaves exactly one pending run, at the newest delay, however often
        // schedule is called.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, millis);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        handler.post(updateTask);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        handler.removeCallbacks(updateTask);
    }
}
