/*
 * A function object whose behaviour is fixed by mode at construction, and every call returns Unit.
 * In mode 0 the argument is a nullable String, and a long Toast is shown with one of two messages,
 * chosen by comparing it to a resource string. Any other mode treats the argument as a Boolean
 * that shows or hides the owner's progress bar.
 */
package app.alerts

import android.view.View
import android.widget.Toast

class OtUiCallback(
    val owner: NotificationsFragment,
    val mode: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (mode) {
            0 -> {
                // Null or empty strings show no toast.
                val s1 = p1 as String?
                if (s1 != null && s1.isNotEmpty()) {
                    Toast.makeText(
                        owner.context,
                        owner.getString(
                            if (s1 == owner.getString(2131952133))
                                2131952128
                            else
                                2131951794
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return Unit
            }
            else -> {
                // A non-Boolean argument throws here. A null progressBar makes the call do
                // nothing.
                val booleanValue = p1 as Boolean
                owner.progressBar?.visibility = if (booleanValue) View.VISIBLE else View.GONE
                return Unit
            }
        }
    }
}
