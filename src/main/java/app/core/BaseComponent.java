package app.core;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedComponent;

/** Base of the activity-scoped component. */
public abstract class BaseComponent implements ActivityComponent, GeneratedComponent {}
