/*
 * Builds a custom alert dialog from the "message" and "closable" arguments. The message is parsed
 * as HTML for the body text and the action label. closable decides whether the close button shows,
 * whether an outside touch cancels, and what onCancel does. onResume then sets the window to full
 * width and rebinds the close button to a listener that also receives the dialog.
 */
package app.article

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.appcompat.app.AlertDialog.Builder as AlertBuilder
import androidx.appcompat.app.AlertDialog as BottomDialog
import org.jsoup.Jsoup as HtmlParser
import app.countdown.StickyCountdownListener as CloseListener

class MessageDialogFragment : DialogFragment() {
    @JvmField var listener: CloseListener? = null
    var closable = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = this.layoutInflater
        val view =
            inflater.inflate(2131558582, null)
        val messageText = view.findViewById<TextView>(2131362281)
        val actionButton = view.findViewById<Button>(2131363152)
        val closeButton = view.findViewById<Button>(2131362043)
        var title2: String? = ""
        // Reset before reading arguments, so a dialog without arguments is not closable.
        closable = false
        val dialogArgs = arguments
        if (dialogArgs != null) {
            val message = dialogArgs.getString("message", "")
            closable = dialogArgs.getBoolean("closable", false)
            // The message is HTML: its <p> text fills the body, its <button> text the action button.
            val body = HtmlParser.parse(message).body()
            val paragraph = body.select("p")
            // Elements.text joins all matches with spaces. For example,
            // "<p>Hi</p><button>OK</button>" shows "Hi" and labels the button "OK". Plain text
            // with no <p> shows the raw message, and the label stays empty.
            messageText.text = if (!TextUtils.isEmpty(paragraph.text())) paragraph.text() else message
            val actionButtonElement = body.select("button")
            title2 = if (!TextUtils.isEmpty(actionButtonElement.text())) actionButtonElement.text() else ""
        }
        val builder: AlertBuilder =
            AlertBuilder(
                requireContext(),
                2132018092
            )
        if (TextUtils.isEmpty("")) {
            builder.setCustomTitle(inflater.inflate(
                2131558527,
                null
            ))
        } else {
            val imageView = view.findViewById<ImageView>(2131361978)
            view.findViewById<View>(2131362314).visibility = View.INVISIBLE
            imageView.visibility = View.VISIBLE
            com.bumptech.glide.Glide.with(this)
                .load("")
                .into(imageView)
        }
        if (closable) {
            closeButton.setOnClickListener(ActionClickListener(this, 1))
        } else {
            // A dialog that is not closable has no visible close button. The view stays in the
            // layout, so onResume still finds it.
            closeButton.visibility = View.GONE
        }
        builder.setView(view)
        actionButton.text = title2
        actionButton.setOnClickListener(ActionClickListener(this, 2))
        val dialog: Dialog = builder.create()
        // Outside touches cancel only a closable dialog. A dialog that is not closable can still
        // be cancelled with Back, which reaches onCancel below.
        dialog.setCanceledOnTouchOutside(closable)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        // Only cancelling a dialog that is not closable closes the host's video. listener.host
        // must then be an ArticleDetailFragment.
        if (!closable && listener != null) {
            (listener!!.host as ArticleDetailFragment?)!!.closeVideoFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog as BottomDialog?
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // MATCH_PARENT width and WRAP_CONTENT height. This is set here because the window
                // only has its final size once the dialog is shown.
                window.setLayout(-1, -2)
            }
            // This runs on every resume and replaces the close listener set in onCreateDialog. The
            // !! requires the button to exist, and a button that is only hidden still does.
            dialog.findViewById<Button>(2131362043)!!.setOnClickListener(ActionClickListener(this, dialog))
        }
    }
}
