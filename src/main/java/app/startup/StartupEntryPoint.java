package app.startup;

/** Marker implemented by the application component. */
public interface StartupEntryPoint {}
