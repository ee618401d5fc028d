package app.shared

import androidx.lifecycle.ViewModel

/**
 * The host activity's view model that the live page holds (it reads nothing from it).
 */
class SharedViewModel : ViewModel()
