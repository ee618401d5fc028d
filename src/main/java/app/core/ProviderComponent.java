/*
 * Plays the activity-retained component. It keeps the AppComponent, makes activity components
 * through MapProvider.Builder, and owns one retained lifecycle object created on first request.
 * BaseApplication builds one directly for its view-model factory, and
 * AppComponent.retainedComponentBuilder builds others through the nested Builder.
 */
package app.core;

import app.managers.RetainedEntryPoint;
import app.managers.RetainedLifecycleEntryPoint;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class ProviderComponent implements RetainedEntryPoint, RetainedLifecycleEntryPoint, GeneratedComponent,
    ActivityRetainedComponent {
  public final ProviderComponent self = this;

  public final AppComponent appComponent;

  public final Provider<Object> retainedLifecycleProvider;

  public ProviderComponent(AppComponent appComponent) {
    this.appComponent = appComponent;
    // DoubleCheck keeps a single RetainedLifecycleImpl per ProviderComponent, created on the first
    // getActivityRetainedLifecycle call. ProviderFactory alone would build a new one on every
    // get().
    retainedLifecycleProvider = DoubleCheck.provider(new ProviderFactory());
  }

  @Override
  public ActivityComponentBuilder activityComponentBuilder() {
    // The activity builder carries this object along to every MapProvider it builds.
    return new MapProvider.Builder(appComponent, this);
  }

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return (ActivityRetainedLifecycle) retainedLifecycleProvider.get();
  }

  /** Builds the retained component of an activity. */
  public static final class Builder implements ActivityRetainedComponentBuilder {
    public final AppComponent appComponent;

    public Builder(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    // No binding here takes the saved state.
    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      return new ProviderComponent(appComponent);
    }
  }
}
