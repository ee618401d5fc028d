package app.account

/** An account event posted to SettingsViewModel.accountEvents. */
class SocialInteractionEvent
