/*
 * Fetches programs from the repository and posts the outcome to the view model's live data. A
 * successful response is flattened into one list.
 */
package app.programs

import app.detail.ContentItem
import app.remote.Error
import app.remote.LoadingState
import app.remote.Success

suspend fun ProgramsViewModel.loadPrograms() {
    val result = repo.fetchPrograms()
    when (result) {
        is LoadingState -> {
            stateLiveData.postValue(LoadingState)
        }

        is Success -> {
            val data = result.data
            val cardSections = ArrayList<ContentItem>()
            // Sources keep their order; each one scans every item, so an item whose source matches
            // no source id is dropped.
            data.sourceList.forEach { source ->
                val cards = ArrayList<ContentItem>()
                data.items.forEach { item ->
                    if (item.source == source.id) {
                        cards.add(ProgramViewItem(item.id, item.title, item.link, item.thumbnail))
                    }
                }

                // A named source gets its title inserted ahead of its cards; an unnamed one adds
                // its cards with no heading.
                if (source.name.isNotEmpty()) {
                    cards.add(0, TitleViewItem(source.name))
                }
                cardSections.addAll(cards)
            }
            // postValue lets this run off the main thread; observers receive the list later on the
            // main thread.
            stateLiveData.postValue(Success(cardSections))
        }

        is Error -> {
            stateLiveData.postValue(Error(result.exception))
        }
    }
}
