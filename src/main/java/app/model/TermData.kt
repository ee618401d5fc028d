package app.model

/**
 * One row of the notification settings list (ToggleAdapter). The screen shows five rows backed
 * by one instance, and the row keeps no data of its own. Written from its callers.
 */
class TermData
