// Library code that R8 merged into TypedDispatcher; the real library runs it. Not built.

import android.app.Notification
import android.content.ComponentName
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.support.v4.media.session.MediaSessionCompat
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.L_2
import androidx.work.impl.WorkDatabase
import account.AccountViewModel
import com.android.billingclient.api.ProxyBillingActivityV2
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.cast.zzc
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.server.response.RawNetworkLiveStream
import com.lorlevex.news.server.response.ResetPasswordResponse
import org.json.JSONException
import org.json.JSONObject
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicBoolean

// Supertypes of the merged class
    o.v_2,
    c6.d_2,
    z8.f_2<Any?>,
    o.i_2,
    p2.g_2,
    OnCompleteListener<Any?>,
    r4.a_2,
    RemoteCall<Any?, Any?>,
    y8.n_2,
    f.b_2<Any?> {

    fun putJsonOption(value: Int, optionKey: String) {
        try {
            (target as JSONObject).put(optionKey, value)
        } catch (e: JSONException) {
            throw RuntimeException("Illegal JSON value $optionKey: $value")
        }
    }

    /**
     * The callback is written before the names. The remote side must read the parcel in the same
     * order.
     */
    override fun accept(client: Any?, completionSource: Any?) {
        val gmsClient = client as u4.t_2
        val resultCallback = u4.r_2(2, completionSource as X4.i_2<*>)
        val service = gmsClient.service as u4.j
        val parcel = service.zza()
        zzc.zze(parcel, resultCallback)
        parcel.writeStringArray(target as Array<String>)
        service.zzd(7, parcel)
    }

    override fun b(result: Any?) {
        val activityResult = result as f.a_2
        val activity = target as ProxyBillingActivityV2
        val data = activityResult.b
        val responseCode = zzb.zze(data, "ProxyBillingActivityV2").a
        val receiver = activity.c
        // With no receiver, the code is dropped.
        receiver?.send(responseCode, data?.extras)
        val resultCode = activityResult.a
        // -1 is Activity.RESULT_OK. The code has already been sent to the receiver, and the
        // activity finishes whether or not this logs.
        if (resultCode != -1 || responseCode != 0) {
            zzb.zzk(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode $resultCode and billing's responseCode: $responseCode"
            )
        }
        activity.finish()
    }

    override fun c(menu: o.k_2, allMenusAreClosing: Boolean) {
        (target as i.x_2).r(menu)
    }

    override fun d(node: w8.q_2, depth: Int) {
        if (node is w8.l_2) {
            val next = node.r()
            if (node.d.c && (next is w8.s_2 || next is w8.l_2 && !next.d.d)) {
                val builder = target as StringBuilder
                if (!w8.s_2.H(builder)) {
                    builder.append(' ')
                }
            }
        }
    }

    fun build(): o4.q_2 {
        val item = target as o4.q_2
        if (item.a == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
        // startTime may be NaN but not negative. playbackDuration only has to be a number, so
        // infinity passes. preloadTime must be a non-negative number.
        if (!item.d.isNaN() && item.d < 0.0) {
            throw IllegalArgumentException("startTime cannot be negative or NaN.")
        }
        if (item.e.isNaN()) {
            throw IllegalArgumentException("playbackDuration cannot be NaN.")
        }
        if (item.f.isNaN() || item.f < 0.0) {
            throw IllegalArgumentException("preloadTime cannot be negative or Nan.")
        }
        return item
    }

    fun buildAudioAttributes(): q1.a_2 {
        return q1.a_2((target as AudioAttributes.Builder).build())
    }

    /**
     * Type 6 posts the body only for a successful response with a body. Anything else posts a
     * "failed" response: its message comes from the parsed error body, from a default response if
     * parsing fails, or is empty if reading the body throws.
     */
    override fun g(call: z8.c_2<Any?>, response: z8.P_2<Any?>) {
        when (type) {
            6 -> {
                val successful = response.a.isSuccessful
                val viewModel = target as AccountViewModel
                if (successful) {
                    val body = response.b
                    if (body != null) {
                        viewModel.resetPasswordResult.j(body as ResetPasswordResponse)
                        return
                    }
                }
                val failure = ResetPasswordResponse()
                failure.status = "failed"
                try {
                    val errorBody = response.c
                    if (errorBody != null) {
                        // A null body string is parsed as empty text.
                        val json = errorBody.string() ?: ""
                        var parsed: Any? = null
                        try {
                            val builder = X2.c_2(5)
                            parsed = v6.x_2(builder).b(ResetPasswordResponse::class.java, w6.e_2.a, null).a(json)
                        } catch (e: Exception) {
                            // An unparsable body falls back to a default response below.
                        }
                        val parsedResponse = parsed as ResetPasswordResponse?
                        failure.message = (parsedResponse ?: ResetPasswordResponse()).message
                    }
                } catch (e: Exception) {
                    failure.message = ""
                }
                viewModel.resetPasswordResult.j(failure)
            }
            7 -> {
                // Only a successful, non-null stream is posted. Failures post nothing here or in
                // o().
                val stream = response.b as RawNetworkLiveStream?
                if (response.a.isSuccessful && stream != null) {
                    (target as L_2<RawNetworkLiveStream>).j(stream)
                }
            }
            26 -> com.onetrust.otpublishers.headless.Internal.profile.a_2.u(target as z8.g_2, response)
            else -> (target as V7.l_2<Any?>).resumeWith(Result.success(response))
        }
    }

    /**
     * Item providers are asked first, and the first one that handles the item ends the search.
     * Then the menu listener is used. With neither, the item is reported as not handled.
     */
    override fun h(menu: o.k_2, item: MenuItem): Boolean {
        val listener = (target as ActionMenuView).A
        if (listener != null) {
            val toolbar = (listener as g5.f_2).b as Toolbar
            var handledByProvider = false
            val iterator = toolbar.G.b.iterator()
            while (iterator.hasNext()) {
                if ((iterator.next() as T.r_2).a(item)) {
                    handledByProvider = true
                    break
                }
            }
            if (handledByProvider) {
                return true
            }
            val menuListener = toolbar.I
            return if (menuListener != null) {
                ((menuListener as g5.f_2).b as i.F_2).h.a.onMenuItemSelected(0, item)
            } else {
                false
            }
        }
        return false
    }

    override fun i(node: w8.q_2, depth: Int) {
        val builder = target as StringBuilder
        if (node is w8.s_2) {
            val text = node.E()
            // Text under P(node.a_3), and w8.d_2 nodes, are appended as they are. Other text goes
            // through v8.a_2.a.
            if (!w8.l_2.P(node.a_3) && node !is w8.d_2) {
                v8.a_2.a(builder, text, w8.s_2.H(builder))
            } else {
                builder.append(text)
            }
        } else if (node is w8.l_2) {
            // The length check keeps the text from starting with a separator.
            if (builder.length > 0 && (node.d.c || node.t() == "br") && !w8.s_2.H(builder)) {
                builder.append(' ')
            }
        }
    }

    override fun j(v: p2.c_2) {
        val owner = target as p2.f_2
        // State and flags are set before a() runs, so a() sees the new value.
        owner.v = v
        owner.G = false
        owner.F = false
        owner.a()
    }

    override fun k(contents: String, format: Int, width: Int, height: Int, hints: EnumMap<*, *>?): f6.b_2 {
        if (format != 15) {
            throw IllegalArgumentException("Can only encode UPC-A, but got " + androidx.activity.b_2.F(format))
        }
        var code = contents
        val length = code.length
        // Appends the UPC-A check digit. Even indexes weigh 3 and odd weigh 1, so "03600029145"
        // sums to 58 and gets (1000 - 58) % 10 = 2, giving "036000291452". 1000 keeps the value
        // positive, since 11 digits sum to at most 207.
        if (length == 11) {
            // Append the UPC-A check digit.
            var sum = 0
            for (index in 0 until 11) {
                sum += (code[index] - '0') * (if (index % 2 == 0) 3 else 1)
            }
            code = StringBuilder(code).append((1000 - sum) % 10).toString()
        } else if (length != 12) {
            throw IllegalArgumentException("Requested contents should be 11 or 12 digits long, but got " + code.length)
        }
        // The leading 0 pads the 12 digits to 13 before the target writer encodes them. Non-digit
        // characters are not rejected here.
        return (target as j6.g_2).k("0$code", 8, width, height, hints)
    }

    @Throws(RemoteException::class)
    fun connect(sessionToken: q1.V_2?, rootHints: Bundle?) {
        val hints = rootHints ?: Bundle()
        // The caller's rootHints bundle is changed in place. A null bundle is replaced by a new
        // empty one.
        hints.putInt("extra_service_version", 2)
        val data = Bundle()
        data.putString("data_media_item_id", "androidx.media3.session.MediaLibraryService")
        data.putParcelable("data_media_session_token", F6.n_2.q(sessionToken, MediaSessionCompat.Token.CREATOR))
        data.putBundle("data_root_hints", hints)
        sendRequest(1, data)
    }

    @Throws(RemoteException::class)
    fun sendRequest(what: Int, data: Bundle?) {
        val message = Message.obtain()
        message.what = what
        message.arg1 = 2
        if (data != null) {
            // Without data, the pooled message keeps no bundle from the caller.
            message.data = data
        }
        (target as Messenger).send(message)
    }

    /**
     * For type 6, the failure message is the throwable's message, which may be null.
     */
    override fun o(call: z8.c_2<Any?>, t: Throwable) {
        when (type) {
            6 -> {
                val failure = ResetPasswordResponse()
                failure.status = "failed"
                failure.message = t.message
                (target as AccountViewModel).resetPasswordResult.j(failure)
            }
            7 -> Unit
            26 -> com.onetrust.otpublishers.headless.Internal.profile.a_2.t(target as z8.g_2, t)
            else -> (target as V7.l_2<Any?>).resumeWith(Result.failure(t))
        }
    }

    override fun onComplete(task: Task<Any?>) {
        p4.d_2.i((target as p4.P_2).a, "launchApplication", task)
    }

    override fun p(menu: o.k_2): Boolean {
        val callback = (target as i.x_2).l.callback
        callback?.onMenuOpened(108, menu)
        return true
    }

    fun setProductList(list: ArrayList<z2.k_2>) {
        if (list.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        val productTypes = HashSet<Any?>()
        for (product in list) {
            // "play_pass_subs" products are left out of the type check, so they may be mixed with
            // one other product type.
            if ("play_pass_subs" != product.b) {
                productTypes.add(product.b)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        target = zzai.zzj(list)
    }

    fun setUsage(usage: Int): TypedDispatcher {
        // Usage 16 is not passed through; 12 is set instead.
        val mappedUsage = if (usage == 16) 12 else usage
        (target as AudioAttributes.Builder).setUsage(mappedUsage)
        return this
    }

    override fun s(menu: o.k_2) {
        (target as ActionMenuView).v?.s(menu)
    }

    /**
     * Same as setUsage, including the 16-to-12 mapping.
     */
    fun withUsage(usage: Int): TypedDispatcher {
        return setUsage(usage)
    }

    /**
     * Only type 19 has its own text.
     */
    override fun toString(): String {
        return when (type) {
            19 -> "ProviderMetadata{ componentName=" + (target as ComponentName).flattenToShortString() + " }"
            else -> super.toString()
        }
    }

    override fun zza(bitmap: Bitmap?) {
        when (type) {
            17 -> (target as r4.l_2).b(bitmap, 3)
            else -> if (bitmap != null) {
                val activity = target as ExpandedControlsActivity
                activity.loadingIndicator?.visibility = View.GONE
                val imageView = activity.backgroundImage
                if (imageView != null) {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * The client is not kept. The names become the target that accept() writes into the parcel.
     */
    constructor(client: u4.s_2?, names: Array<String>?) : this(names, 21)

    constructor(info: MediaInfo?) : this(null, 9) {
        val item = o4.q_2(info, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null)
        // Null media is rejected here, as build() would also reject it.
        if (info == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
        target = item
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(o4.q_2(json), 9)

    constructor(workDatabase: WorkDatabase) : this(workDatabase, 5)

    /**
     * The target must be in place before the putJsonOption calls, because each of them casts
     * `target`. Type 24 leaves it null, and every other type gets j6.g_2(0), which k() delegates
     * to.
     */
    constructor(type: Int) : this(null, type) {
        when (type) {
            14 -> target = AudioAttributes.Builder()
            18 -> {
                // Embedded YouTube player parameters.
                val options = JSONObject()
                target = options
                putJsonOption(0, "autoplay")
                putJsonOption(0, "mute")
                putJsonOption(0, "controls")
                putJsonOption(1, "enablejsapi")
                putJsonOption(0, "fs")
                try {
                    options.put("origin", "https://www.youtube.com")
                } catch (e: JSONException) {
                    throw RuntimeException("Illegal JSON value origin: https://www.youtube.com")
                }
                putJsonOption(0, "rel")
                putJsonOption(0, "showinfo")
                putJsonOption(3, "iv_load_policy")
                putJsonOption(1, "modestbranding")
                putJsonOption(0, "cc_load_policy")
            }
            24 -> Unit
            else -> target = j6.g_2(0)
        }
    }

    constructor(initialValue: Boolean) : this(AtomicBoolean(initialValue), 0)

    constructor(textView: TextView) : this(m0.h_2(textView), 8)

    constructor(notification: Notification) : this(notification, 11)
