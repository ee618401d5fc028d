/*
 * Handles the text size dialog. Opcode 0 handles choosing an item: it maps the index to a size and
 * records the index. Any other opcode confirms: it saves the size, pushes it to the content
 * adapter and dismisses the dialog.
 */
package app.article

import android.content.DialogInterface

class TextSizeDialogListener(private var fragment: ArticleDetailFragment, private var opcode: Int)
    :DialogInterface.OnClickListener{

    override fun onClick(chooser: DialogInterface?, which: Int) {
        when (opcode) {
            0 -> {
                fragment.apply {
                    when (which) {
                        // For example, index 1 sets 18. An index outside 0–2 leaves textSize
                        // unchanged but is still recorded in which.
                        0 -> textSize = 16
                        1 -> textSize = 18
                        2 -> textSize = 22
                    }
                    this.which = which
                }
            }
            else -> {
                with(fragment) {
                    // The size is persisted before the adapter is updated and redrawn with it as a
                    // float.
                    sharedPrefs.saveInt(textSize, "text_size")
                    with(articleContentAdapter) {
                        textSize = fragment.textSize.toFloat()
                        notifyDataSetChanged()
                    }
                    chooser?.dismiss()
                }
            }
        }


    }
}
