/*
 * Click handler for a MessageDialogFragment whose behaviour is set by an integer kind fixed at
 * construction. Kind 1 dismisses the dialog, and every other kind passes the click to the
 * fragment's listener.
 */
package app.article;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.countdown.StickyCountdownListener;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final MessageDialogFragment owner;

    /**
     * This constructor always sets kind 0, so clicks go to the owner's listener.
     */
    public ActionClickListener(MessageDialogFragment messageDialogFragment, AlertDialog bottomDialog) {
        this.kind = 0;
        this.owner = messageDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                StickyCountdownListener listener = this.owner.listener;
                // The listener is read at click time, and when none is set the click does nothing.
                if (listener != null) {
                    listener.onAction();
                    return;
                }
                return;
            case 1:
                this.owner.dismiss();
                return;
            default:
                StickyCountdownListener listener2 = this.owner.listener;
                if (listener2 != null) {
                    listener2.onAction();
                    return;
                }
                return;
        }
    }

    public ActionClickListener(MessageDialogFragment messageDialogFragment, int kind) {
        this.kind = kind;
        this.owner = messageDialogFragment;
    }
}
