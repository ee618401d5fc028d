package app.managers;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/** Implemented by the retained component: builds the activity component. */
public interface RetainedEntryPoint extends ActivityComponentManager.ActivityComponentBuilderEntryPoint {}
