/*
 * Exposes two static Braze content-card handlers: the dismiss handler does nothing with its
 * arguments, and the click handler ignores the listener, card and action and always returns false.
 */
package contentcards

import android.content.Context
import com.braze.models.cards.Card
import com.braze.ui.actions.IAction
import com.braze.ui.contentcards.listeners.IContentCardsActionListener

object ContentCardActions {
    @JvmStatic
    fun handleCardDismiss(
        customActionListener: IContentCardsActionListener?,
        context: Context,
        card: Card
    ) {
    }

    @JvmStatic
    fun handleCardClick(
        customActionListener: IContentCardsActionListener?,
        context: Context,
        card: Card,
        action: IAction?
    ): Boolean {
        return false
    }
}
