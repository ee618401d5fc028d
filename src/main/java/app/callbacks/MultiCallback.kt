package app.callbacks

import app.core.PrefsWriter
import app.ui.consent.ConsentDialog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kind 5: the GDPR consent dialog's accept. Once the server has logged the consent, the dialog is
 * no longer asked for ("pref_show_gdpr_dialog" false) and closes; after a failure it stays open,
 * so the user can try again. Written from its caller.
 */
class MultiCallback(val kind: Int, val prefs: PrefsWriter, val dialog: ConsentDialog) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        response.body()?.close()
        if (response.isSuccessful) {
            prefs.saveBoolean("pref_show_gdpr_dialog", false)
            dialog.innerDialog.dismiss()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
}
