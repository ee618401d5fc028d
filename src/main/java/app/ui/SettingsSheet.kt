package app.ui

/** A settings bottom sheet that DialogClickListener (kinds other than 0) closes once a choice is made. */
interface SettingsSheet {
    fun closeSheet()
}
