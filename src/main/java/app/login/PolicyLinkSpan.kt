/*
 * A clickable text span that opens a policy page through ContextUtils.openPage: kind 0 opens the
 * privacy policy, any other kind opens the terms page, each with its own page id.
 */
package app.login

import android.text.style.ClickableSpan
import android.view.View
import app.util.ContextUtils
import com.lorlevex.news.features.login.SignUpActivity

class PolicyLinkSpan(
    private val activity: SignUpActivity,
    private val kind: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val activity = activity
        when (kind) {
            0 -> {
                ContextUtils.openPage(activity, "Privacy Policy", 49728L)
            }
            else -> {
                ContextUtils.openPage(activity, "Terms of Services", 49725L)
            }
        }
    }

}
