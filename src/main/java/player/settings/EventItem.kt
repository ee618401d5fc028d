package player.settings

/** A row of the player settings sheet: a section, caption, quality or speed entry. */
sealed class EventItem
