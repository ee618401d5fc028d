// Library code that R8 merged into DispatchHandler; the real library runs it. Not built.
import A0.k_2
import A3.m_2
import B0.s_2
import F6.o_2
import F6.r_2
import P5.w_2
import V7.G_2
import Y2.l_2
import app.flow2.I_2
import android.media.session.MediaController
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import androidx.media3.common.AudioAttributes
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.text.CuesWithTiming
import bo.app.mz
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.firebase.encoders.EncodingException
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util
import app.media.F1_2
import app.media.G1_2
import app.media.H0_2
import app.media.I1_2
import app.media.b0_2
import app.media.m0_2
import app.media.m1_2
import app.media.o1
import app.media.p1_2
import app.media.r1_2
import app.media.x0_2
import app.media.x1
import s3.n_2
import t1.Y_2
import y.h_2
import y.i_2
import z2.j
) : Consumer<Any?>,
    W3.d_2,
    s_2,
    EventListener.Factory,
    ListenerSet.Event<Any?>,
    m0_2,
    o1,
    m1_2,
    i_2<Any?>,
    B3.b_2<Any?> {

    /**
     * This constructor always uses kind 16. The second argument is only there to pick this
     * overload and is never stored.
     */
    constructor(source: C1.a_2, ignored: Y_2) : this(source, 16)

    override fun a(
        player: x1,
        controller: x0_2,
    ) {
        (target as Consumer<Any?>).accept(player)
    }

    override fun accept(t: Any?) {
        when (kind) {
            // Kind 0 merges decoded cues into the resolver, kind 1 collects them into a list
            // builder, and any other kind sets the target surface on the player.
            0 -> {
                val cuesWithTiming = t as CuesWithTiming
                val resolver = target as d1.e_2
                val entry = d1.d_2(cuesWithTiming.startTimeUs, l_2.D(cuesWithTiming.cues, cuesWithTiming.durationUs))
                resolver.c.add(entry)
                val currentTimeUs =
                    resolver
                        .j
                // -9223372036854775807L marks an unset time
                if ((currentTimeUs == -9223372036854775807L || cuesWithTiming.startTimeUs >= currentTimeUs)) {
                    // The entry is always added to resolver.c, but it is passed to resolver.a only
                    // when the current time is unset or the cue starts at or after it. Earlier
                    // cues are stored without being applied.
                    resolver.a(entry)
                }
            }

            1 -> {
                val cuesWithTiming = t as CuesWithTiming
                (target as ImmutableList.Builder<CuesWithTiming>).add(cuesWithTiming)
            }

            else -> {
                (t as x1).setVideoSurface(target as Surface)
            }
        }
    }

    override fun attachCompleter(completer: h_2<Any?>): Any? {
        val deferred =
            target as G_2<*>
        // The completer is wrapped together with the deferred and registered on it through J.
        deferred.J(E1.g_2(5, completer, deferred))
        return "Deferred.asListenableFuture"
    }

    override fun b(
        presentationTimeUs: Long,
        seiBuffer: ParsableByteArray,
    ) {
        androidx.media3.extractor.b_2.a(presentationTimeUs, seiBuffer, (target as o_2).c as Array<TrackOutput>)
    }

    override fun c(
        session: H0_2,
        controller: x0_2,
        sequenceNumber: Int,
    ): Any? {
        // The player is handed over and a G1_2(0) result is sent for this sequence number only
        // when session.h() is false. w_2.b is returned in both cases.
        if (!session.h()) {
            val player = session.t
            (target as m1_2).a(player, controller)
            p1_2.u2(controller, sequenceNumber, G1_2(0))
        }
        return w_2.b
    }

    override fun create(call: Call): EventListener {
        return Util.b(target as EventListener, call)
    }

    // Applies a newer session position, or completes the initial connection.
    override fun d(controller: b0_2) {
        when (kind) {
            10 -> {
                // Positions are applied only while connected and while controller.k is empty.
                // Otherwise the update is dropped.
                if (controller.isConnected() && controller.k.isEmpty()) {
                    val currentPosition = controller.o.c
                    val currentTime = currentPosition.c
                    val newPosition = target as F1_2
                    // The comparison is strict, so a position with the same time as the current
                    // one is never applied.
                    if (currentTime < newPosition.c && r1_2.a(newPosition, currentPosition)) {
                        controller.o = controller.o.j(newPosition)
                    }
                }
                return
            }

            else -> {
                val state = target as p1.j
                val session = controller.A
                val mediaController = controller.a
                // A null session means this is the first connection result. A second notification
                // is logged and the controller released, so the state is never applied twice.
                if (session == null) {
                    controller.A = state.c
                    controller.s = state.e
                    controller.t = state.f
                    controller.u = state.g
                    val commands = b0_2.i(controller.t, controller.u)
                    controller.v = commands
                    val list = state.k
                    controller.p = list
                    controller.q = state.l
                    controller.r = b0_2.C(controller.q, list, controller.s, commands)
                    val builder = ImmutableMap.Builder<Any, Any>(4)
                    var index = 0
                    while (true) {
                        val buttons = state.n
                        if (index >= buttons.size) {
                            break
                        }
                        val button = buttons[index] as p1.b_2
                        val command = button.a
                        // Only buttons whose command has a equal to 0 are collected, keyed by the
                        // command's b. Buttons with a null command are skipped.
                        if (command != null && command.a == 0) {
                            builder.put(command.b, button)
                        }
                        index++
                    }
                    builder.a()
                    controller.o = state.j
                    val sessionToken = controller.e
                    val platformToken = state.m
                    // The platform token from the state is preferred, with the session token's
                    // value as a fallback. If both are null, no MediaController is created.
                    val token = if (platformToken == null) sessionToken.a.h() else platformToken
                    if (token != null) {
                        val context = controller.d
                        controller.B = MediaController(context, token)
                    }
                    // If linking to the binder's death fails, the controller is released and
                    // returns before controller.l is set or mediaController.a() is called.
                    try {
                        state.c.asBinder().linkToDeath(controller.g, 0)
                    } catch (e: RemoteException) {
                        mediaController.release()
                        return
                    }
                    val uid = sessionToken.a.getUid()
                    val packageName = sessionToken.a.c()
                    val first = state.a
                    val second = state.b
                    val binder = state.c
                    val extras = state.h
                    controller.l = I1_2(uid, first, second, packageName, binder, extras, token)
                    mediaController.a()
                    return
                }
                k_2.q(
                    "MCImplBase",
                    "Cannot be notified about the connection result many times. Probably a bug or malicious app.",
                )
                mediaController.release()
                return
            }
        }
    }

    // Posts the gzip-compressed request body and maps the outcome to a backend response
    @Throws(IOException::class)
    fun sendRequest(request: r_2): r3.b_2 {
        val backend = target as r3.c_2
        val tag = I_2.x("CctTransportBackend")
        val loggable = Log.isLoggable(tag, 4)
        val url = request.b as URL
        if (loggable) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection: HttpURLConnection =
            url.openConnection() as HttpURLConnection

        connection.apply {
            // The connect timeout is fixed at 30000 ms (30 s). The read timeout comes from
            // backend.g.
            connectTimeout = 30000
            readTimeout = backend.g
            doOutput = true
            // Redirects are not followed automatically, so 301, 302 and 307 reach the branch below
            // and the Location URL is returned to the caller.
            instanceFollowRedirects = false

            // Setup headers for request
            setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
            setRequestProperty("Content-Encoding", "gzip")
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept-Encoding", "gzip")

            (request.d as String?)?.let { apiKey ->
                setRequestProperty("X-Goog-Api-Key", apiKey)
            }

            // Setup request method
            requestMethod = "POST"
        }

        // ConnectException and UnknownHostException are IOExceptions, so their catch blocks must
        // come before the IOException one. Otherwise connection failures would be reported as 400
        // instead of 500.
        try {
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    // Serialize the request body into the compressed stream
                    backend.a.encode(
                        request.c as s3.j,
                        BufferedWriter(OutputStreamWriter(gzipStream)),
                    )
                }
            }
        } catch (e: ConnectException) {
            I_2.p(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e,
            )
            // Connection failures are reported as status 500 with no redirect and no wait.
            return r3.b_2(500, null, 0L)
        } catch (e: UnknownHostException) {
            I_2.p(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e,
            )
            return r3.b_2(500, null, 0L)
        } catch (e: EncodingException) {
            I_2.p(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e,
            )
            // Encoding and write failures are reported as status 400.
            return r3.b_2(400, null, 0L)
        } catch (e: IOException) {
            I_2.p(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e,
            )
            return r3.b_2(400, null, 0L)
        }

        val responseCode = connection.responseCode
        val statusTag = I_2.x("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        I_2.o(
            "CctTransportBackend",
            "Content-Type: %s",
            connection.getHeaderField("Content-Type"),
        )
        I_2.o(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding"),
        )

        // Redirect occurs if the server returns a 301, 302, or 307
        if (responseCode == 302 ||
            responseCode == 301 ||
            responseCode == 307
        ) {
            // Get redirect location & return response containing that location
            val newUrl =
                connection.getHeaderField("Location")
            return r3.b_2(responseCode, URL(newUrl), 0L)
        }

        // If successful, then consume & return server response
        if (responseCode != 200) {
            // Any other non-200 code returns without reading the body, with a wait of 0.
            return r3.b_2(responseCode, null, 0L)
        }

        connection.inputStream.use { inputStream ->
            if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream).use { gzipStream ->
                    val nextRequestWaitMillis = n_2.a(BufferedReader(InputStreamReader(gzipStream))).a

                    return r3.b_2(responseCode, null, nextRequestWaitMillis)
                }
            } else {
                inputStream.use { plainStream ->
                    val nextRequestWaitMillis = n_2.a(BufferedReader(InputStreamReader(plainStream))).a

                    return r3.b_2(responseCode, null, nextRequestWaitMillis)
                }
            }
        }
    }

    override fun execute(): Any? {
        when (kind) {
            19 -> {
                val store = target as m_2
                val metricsBuilder = j2.m_2()
                metricsBuilder.a_3 = null
                metricsBuilder.b = ArrayList()
                metricsBuilder.c = null
                metricsBuilder.d = ""
                val droppedBySource = HashMap<Any?, Any?>()
                val database = store.c()
                database.beginTransaction()
                val metrics: w3.a_2
                // The query of dropped counts runs inside a transaction. The transaction is always
                // ended, even if reading fails.
                try {
                    metrics = m_2.C(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>(),
                        ),
                        A3.g_2(store, droppedBySource, metricsBuilder, 2),
                    ) as w3.a_2
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return metrics
            }

            20 -> {
                val store = target as m_2
                // The cutoff is now minus the store's age limit. For example, with h() at 10000
                // and d.d at 3000, events with timestamp_ms below 7000 expire.
                val cutoff = store.b.h() - store.d.d
                val database = store.c()
                database.beginTransaction()
                val deleted: Int
                try {
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args,
                    )
                    // Counting and deleting use the same cutoff inside one transaction, so the
                    // dropped counts recorded match the rows removed.
                    try {
                        // Record every expired event as dropped before deleting it
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.l(count, w3.c_2.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return deleted
            }

            21 -> {
                val store = (target as z3.f_2).i as m_2
                val database = store.c()
                database.beginTransaction()
                try {
                    // Clearing the dropped counts and stamping the upload time share one
                    // transaction, so either both happen or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.h())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }

            else -> {
                val scheduler = target as z3.h_2
                // Every transport context returned by the store query is handed to scheduler.c.a
                // with 1 and false.
                for (transportContext in (scheduler.b as m_2).e(A3.f_2(0)) as Iterable<t3.j>) {
                    scheduler.c.a(transportContext, 1, false)
                }
                return null
            }
        }
    }
    override fun invoke(listener: Any?) {
        val playerListener = listener as Player.Listener
        when (kind) {
            // Kind 8 forwards track selection parameters. Every other kind forwards audio
            // attributes.
            8 -> playerListener.onTrackSelectionParametersChanged(target as TrackSelectionParameters)
            else -> playerListener.onAudioAttributesChanged(target as AudioAttributes)
        }
    }


            else -> {
                mz.a(target as mz, task)
                return
            }
