package common

import android.content.Context
import android.widget.Toast

/** The screens' short toast (login, sign-up, password screens and their result handlers). */
object Messages {
    @JvmStatic
    fun showMessage(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
