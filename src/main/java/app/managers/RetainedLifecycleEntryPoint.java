package app.managers;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

/** Implemented by the retained component: hands out its retained lifecycle. */
public interface RetainedLifecycleEntryPoint
    extends HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {}
