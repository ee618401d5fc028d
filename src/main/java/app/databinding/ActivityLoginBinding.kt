/*
 * Inflates the login layout and finds its back button, progress bar and sign-in button by id,
 * passing all four views to the constructor so callers reach them as fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import com.google.android.gms.common.SignInButton
import com.lorlevex.news.R

/** View binding of layout activity_login (the views LoginActivity reads through it). */
class ActivityLoginBinding(
    val root: View,
    val backButton: ImageButton,
    val loading: ProgressBar,
    val signInButton: SignInButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding {
            // With no parent and attachToParent false, the inflated layout itself is returned,
            // unattached, for the caller to place.
            val root = inflater.inflate(R.layout.activity_login, null, false)
            return ActivityLoginBinding(root, root.findViewById(R.id.back_button),
                root.findViewById(R.id.loading), root.findViewById(R.id.sign_in_button))
        }
    }
}
