package app.views

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Adds the provider when the lifecycle reaches the target state, drops it when the
// lifecycle falls below that state, and removes it entirely on destroy.
class LifecycleRunnableObserver(
  val abTestingProvider: LifestyleViewHolder,
  val placementProvider: Lifecycle.State,
  val mediaProvider: CardAdapter
) : LifecycleEventObserver {
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    // Event.upTo(state): CREATED→ON_CREATE, STARTED→ON_START, RESUMED→ON_RESUME.
    val upEvent: Lifecycle.Event? = when (this.placementProvider) {
      // INITIALIZED and DESTROYED map to null, so no event ever adds the provider for those
      // targets.
      Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE

      Lifecycle.State.STARTED -> Lifecycle.Event.ON_START

      Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME

      else -> null
    }
    val invalidateCallback = this.abTestingProvider.runnable
    val providers = this.abTestingProvider.observers
    // ON_DESTROY is tested before downFrom because downFrom(CREATED) is ON_DESTROY; destroy must
    // remove fully, not just drop.
    when {
      event == upEvent -> {
        providers.add(this.mediaProvider)
        // The runnable runs after every add or drop so the change takes effect.
        invalidateCallback.run()
      }

      event == Lifecycle.Event.ON_DESTROY -> {
        this.abTestingProvider.remove(this.mediaProvider)
      }

      event == Lifecycle.Event.downFrom(this.placementProvider) -> {
        providers.remove(this.mediaProvider)
        invalidateCallback.run()
      }

      else -> {
      }
    }
  }
}
