/*
 * A text row whose size is three more than the adapter's shared size, so 16 becomes 19.
 */
package app.article

import android.view.View

class LargeTextViewHolder(
    private val adapter: ArticleAdapter,
    itemView: View,
    textTypeEnum: Int
) : TextViewHolder2 (adapter, itemView, textTypeEnum) {
    override fun bindTextSize() {
        val textSize = adapter.textSize + 3
        textView.setTextSize(textSize)
    }
}
