/*
 * Static pass-throughs to newer platform calls: tagging a JobInfo builder for tracing, and
 * creating a LoudnessCodecController for a session id with r_2.INSTANCE as its executor.
 */
package app.audio;

import P5.r_2;

import android.app.job.JobInfo;
import android.media.LoudnessCodecController;

public abstract class LoudnessTraceUtils {
    public static void setTraceTag(JobInfo.Builder builder, String str) {
        builder.setTraceTag(str);
    }

    public static LoudnessCodecController createLoudnessCodecController(int i, LoudnessCodecController.OnLoudnessCodecUpdateListener onLoudnessCodecUpdateListener) {
        return LoudnessCodecController.create(i, r_2.INSTANCE, onLoudnessCodecUpdateListener);
    }
}
