/*
 * Supplies a view-model factory lazily. If the owner provides a default factory, that one is used;
 * otherwise the fragment's default factory is used.
 */
package app.article

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ViewModelFactoryLambda(
  private val fragment: ArticleDetailFragment, private val func: Lazy<androidx.lifecycle.ViewModelStoreOwner>, private val kind: Int
) : Lambda<ViewModelProvider.Factory>(
  /* arity = */0
), Function0<ViewModelProvider.Factory> {

  // Both kinds resolve the factory the same way
  override fun invoke(): ViewModelProvider.Factory {
    return when (kind) {
      // Reading func.value forces the Lazy, so the owner is resolved on the first invoke and not
      // when this object is built.
      0 -> (((func.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory) ?: (fragment.defaultViewModelProviderFactory))
      else -> (((func.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory) ?: (fragment.defaultViewModelProviderFactory))
    }
  }
}
