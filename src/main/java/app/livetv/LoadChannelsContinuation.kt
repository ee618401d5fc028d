package app.livetv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Job body of the channel refresh: runs the loader on the IO dispatcher
internal fun loadChannelsContinuation(viewModel: HomeTvViewModel): suspend CoroutineScope.() -> Any? = {
    withContext(Dispatchers.IO, ChannelListLoader(viewModel, null))
}
