/*
 * Fetches categories from the repository and stores them in itemsState only on success; failures
 * change nothing.
 */
package app.dortadex.ui

import app.remote.Success
import kotlinx.coroutines.flow.update

internal suspend fun ProgramsViewModel.loadItems() {
    val result = postRepository.fetchCategories()
    if (result is Success) {
        itemsState.update { result.data }
    }
}
