package app.account2

/** Activity-component views that ActivityInjector casts to when it injects the settings screens. */
interface ReportBugComponent

interface SettingPageComponent

interface UserProfileComponent
