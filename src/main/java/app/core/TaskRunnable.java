package app.core;

import java.util.Calendar;
import logging.Logger2;
import retrofit2.Call;
import retrofit2.Response;

import okhttp3.ResponseBody;

/**
 * Runs one of several tasks chosen by taskType. The receiver and both arguments are cast to the
 * types that task expects, so a mismatch throws ClassCastException when run. The app runs types 0
 * and 1; the others are library tasks.
 */
public final class TaskRunnable implements Runnable {
  public final int taskType;
  public final Object receiver;
  public final Object arg1;
  public final Object arg2;

  public TaskRunnable(final Object instance, final Object arg1, final Object arg2, int task) {
    this.taskType = task;
    this.receiver = instance;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }

  @Override
  public final void run() {
    switch (this.taskType) {
       // Writes one string preference, and the result of commit is ignored.
       case 0: {
         ((PrefsWriter) receiver).editor.putString((String) arg1, (String) arg2).commit();
         return;
       }

       case 1: {
         AppsFlyerTracker tracker = (AppsFlyerTracker) receiver;
         String firstValue = (String) arg1;
         String secondValue = (String) arg2;
         // Failures are logged and not rethrown. A null call sends nothing but still logs success.
         try {
           Call<ResponseBody> call = tracker.trackingApi.sendEventBasic("", "www.publisher.example", "com.example.news",
               firstValue, secondValue, "firstOpen", Calendar.getInstance().getTimeInMillis());
           if (call != null) {
             Response<ResponseBody> response = call.execute();
             if (!response.isSuccessful()) {
               Logger2.error("trackBaseEvent", "send tracking api failed: HTTP " + response.code());
               return;
             }
           }
           Logger2.log("trackBaseEvent", "send tracking api success: firstOpen");
         } catch (Exception e) {
           Logger2.error("trackBaseEvent", "send tracking api failed: " + e.getMessage());
         }
         return;
       }
    }
  }
}
