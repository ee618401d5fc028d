package app.text

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * Styles an article text row by its PostContentParser type: headings h1-h6 (38-43) bold, a pull
 * quote (45) italic, preformatted text (46) monospace, anything else plain. Sizes are set per bind
 * (TextViewHolder2.bindTextSize). Written from its callers.
 */
object DateFormatter {
    @JvmStatic
    fun applyTextStyle(context: Context, textView: TextView, type: Int) {
        when (type) {
            in 38..43 -> textView.setTypeface(textView.typeface, Typeface.BOLD)
            45 -> textView.setTypeface(textView.typeface, Typeface.ITALIC)
            46 -> textView.typeface = Typeface.MONOSPACE
        }
    }
}
