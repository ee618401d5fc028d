package app.binding

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.ScrollView
import com.google.android.gms.common.SignInButton

/** View binding of layout activity_sign_up (SignUpActivity binds it by hand). */
class InfoItemBinding(
    val root: ScrollView,
    val backButton: ImageButton,
    val googleSignInButton: SignInButton,
    val progressBar: ProgressBar,
    val viewDividerLeft: View,
    val viewDividerRight: View,
)
