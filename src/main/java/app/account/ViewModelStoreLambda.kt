/*
 * Each invoke returns, by kind, either the view model store or the default creation extras of an
 * owner that is supplied lazily. The owner is read through ownerLazy.value on every call, so the
 * first invoke forces the Lazy's initializer and later calls reuse the value it holds. Nothing is
 * cached here: the store and the extras are fetched from the owner again on each call.
 */
package app.account

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/** Even kinds from 0 to 28 return the owner's view model store; all other kinds its default creation extras. */
class ViewModelStoreLambda(val ownerLazy: Lazy<ViewModelStoreOwner>, val kind: Int) : Lambda<Any?>(0),
    Function0<Any?> {

    /**
     * The branches have only two outcomes. Kinds that share an outcome run identical code, so
     * moving a number between two store branches changes nothing, while moving it to an extras
     * branch swaps the store for extras.
     */
    override fun invoke(): Any? {
            return when (kind) {
                // Store branches need no type check because every ViewModelStoreOwner exposes
                // viewModelStore; for example, kind 22 returns ownerLazy.value.viewModelStore
                // directly.
                0, 22, 28 -> {
                    ownerLazy.value.viewModelStore
                }

                20 -> {
                    ownerLazy.value.viewModelStore
                }

                18 -> {
                    ownerLazy.value.viewModelStore
                }

                16 -> {
                    ownerLazy.value.viewModelStore
                }

                14 -> {
                    ownerLazy.value.viewModelStore
                }

                12 -> {
                    ownerLazy.value.viewModelStore
                }

                10 -> {
                    ownerLazy.value.viewModelStore
                }

                8 -> {
                    ownerLazy.value.viewModelStore
                }

                6 -> {
                    ownerLazy.value.viewModelStore
                }

                4 -> {
                    ownerLazy.value.viewModelStore
                }

                2 -> {
                    ownerLazy.value.viewModelStore
                }

                // Kind 26 is listed apart from 0, 22 and 28 but gives the same result.
                26 -> {
                    ownerLazy.value.viewModelStore
                }

                // Extras branches first try HasDefaultViewModelProviderFactory because a plain
                // ViewModelStoreOwner has no creation extras; for an owner without that interface,
                // the as? cast yields null.
                1 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    // The elvis binds into the else arm, so kind 1 gives the owner's extras when
                    // the cast succeeds and CreationExtras.Empty otherwise, and never null.
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                3 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                5 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                7 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                9 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                11 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                13 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                // Kind 15, like every odd kind up to 29, reads the extras at call time, so they
                // reflect the owner's state at that moment.
                15 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                17 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                19 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                21 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                23 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                // Kind 24 sits among the odd kinds but is even, so it yields the store like kinds
                // 0 to 22.
                24 -> {
                    ownerLazy.value.viewModelStore
                }

                25 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                27 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                // Kind 29 is the highest odd kind listed and behaves exactly like the else arm
                // below.
                29 -> {
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }

                else -> {
                    // Any unlisted kind, whether above 29 such as 30 or negative such as -1, falls
                    // here and gets creation extras rather than a store.
                    val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
                    if (owner != null) owner.defaultViewModelCreationExtras else null
                            ?: CreationExtras.Empty
                }
            }
        }
}
