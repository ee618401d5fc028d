package app.sdk;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

/** Runs tasks on the main thread, in the order they are given. */
public final class IdGenerator implements Executor {
  public final int kind;
  public final Handler handler = new Handler(Looper.getMainLooper());

  public IdGenerator(int kind) {
    this.kind = kind;
  }

  @Override
  public void execute(Runnable command) {
    handler.post(command);
  }
}
