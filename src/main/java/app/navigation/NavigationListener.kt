package app.navigation

/** The drawer menu's link to its host activity: a row click opens that row's category there. */
class NavigationListener(val host: Any)
