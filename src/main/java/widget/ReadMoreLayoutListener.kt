package widget

import android.view.ViewTreeObserver
import com.lorlevex.news.view.ReadMoreTextView

/**
 * Kind 5: once ReadMoreTextView is laid out (line mode), stores where its last kept line ends as
 * charBudget and redraws the trimmed text; it listens for that one layout only.
 */
class ReadMoreLayoutListener(private val view: ReadMoreTextView, private val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layout = view.layout ?: return
        view.charBudget = when {
            view.trimLines == 0 -> layout.getLineEnd(0)
            view.trimLines > 0 && view.lineCount >= view.trimLines -> layout.getLineEnd(view.trimLines - 1)
            else -> -1
        }
        view.updateDisplayedText()
    }
}
