package app.modules;

import android.content.Context;

/** Holds the application context that the component's bindings are built from. */
public final class DataModule {
  public final Context context;

  public DataModule(Context context) {
    this.context = context;
  }
}
