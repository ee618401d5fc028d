package app.profiles

/** The trigger SettingsFragment sets on its subscriptions source each time its view is created. */
class LoadProfilesRequest
