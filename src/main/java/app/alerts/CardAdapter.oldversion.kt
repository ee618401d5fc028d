// Old-version member of CardAdapter that no current caller reaches; NotificationEntity.viewType is private now. Not built.

    /**
     * Valid only in mode 0, because data is cast to the notification list. It changes the entities
     * but does not notify the adapter.
     */
    fun markAllRead() {
        val list = data as ArrayList<NotificationEntity>
        for (notificationEntity in list) notificationEntity.viewType = 3
    }

