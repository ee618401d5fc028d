/*
 * Dialog click listener that closes the dialog it is attached to when any of its buttons is
 * pressed.
 */
package app.account

import android.content.DialogInterface

class DismissDialogListener : DialogInterface.OnClickListener {
    val kind: Int



    constructor(kind: Int) {
        this.kind = kind
    }
    override fun onClick(dialogInterface: DialogInterface, i: Int): Unit {
        // Every branch, the fallback included, only calls dismiss, so neither kind nor the clicked
        // button index changes the outcome.
        when (kind) {
            0 -> {
                dialogInterface.dismiss()
            }
            1 -> {
                dialogInterface.dismiss()
            }

            2 -> {
                dialogInterface.dismiss()
            }

            3 -> {
                dialogInterface.dismiss()
            }
            4 -> {
                dialogInterface.dismiss()
            }
            5 -> {
                dialogInterface.dismiss()
            }
            else -> {
                dialogInterface.dismiss()
            }

        }
    }
}
