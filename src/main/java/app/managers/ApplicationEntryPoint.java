package app.managers;

/** Marker implemented by the application component. */
public interface ApplicationEntryPoint {}
