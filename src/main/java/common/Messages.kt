package common

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/** The screens' short toast (login, sign-up, password screens and their result handlers). */
object Messages {
    @JvmStatic
    fun showMessage(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Asks before an account action (settings' log out and delete account); OK runs [onConfirm]. */
    @JvmStatic
    fun showConfirm(context: Context, message: String, onConfirm: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, onConfirm).setNegativeButton(android.R.string.cancel, null).show()
    }
}
