package app.managers;

/** Marker implemented by the retained component. */
public interface RetainedEntryPoint {}
