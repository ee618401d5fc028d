/*
 * Hilt-backed base activity that registers an ActivityInjector when it is constructed and builds
 * its ActivityComponentManager lazily on first request. It ties the manager's
 * SavedStateHandleHolder to the activity lifecycle: onCreate takes the holder and gives it
 * creation extras, and onDestroy clears it. View models come from Hilt's activity factory, wrapped
 * around the default one.
 */
package app.article

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Hilt base of the article-area activities: kind 0 PartnerPostActivity, 1 TestJsonFormatActivity,
 * 2 OfferSubscriptionActivity (ActivityInjector types 0, 1 and 10).
 */
abstract class BaseArticleActivity(kind: Int) : AppCompatActivity(), GeneratedComponentManagerHolder {
    /**
     * Volatile, so the unlocked first null check in componentManager sees a fully published
     * instance.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private val componentLock = Any()
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    @JvmField
    var injected = false

    init {
        // Kind 2 maps to injector type 10; other kinds pass through unchanged.
        addOnContextAvailableListener(ActivityInjector(this, if (kind == 2) 10 else kind))
    }

    override fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the application is not a Hilt component manager, the holder stays null and
        // onDestroy clears nothing.
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            savedStateHandleHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
