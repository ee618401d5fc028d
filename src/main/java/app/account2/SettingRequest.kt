package app.account2

/** One page lookup of SettingViewModel: the post (page) id and the account whose bookmark joins it. */
data class SettingRequest(val headId: Long, val accountId: Long)
