package callbacks

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnFailureListener

/**
 * HomeActivity's callbacks that capture nothing; [kind] selects which. Kind 7: the PAL nonce
 * request failed, which is only logged. Kind 8: the answer to the notification permission
 * request, which needs no further step.
 */
class ResultListener(val kind: Int) : OnFailureListener, ActivityResultCallback<Boolean> {

    override fun onFailure(e: Exception) {
        Log.d("HomeActivity", "Google PAL Nonce generation failed")
    }

    override fun onActivityResult(result: Boolean) {
    }
}
