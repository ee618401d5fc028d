/*
 * Runs one of four unrelated actions, chosen by kind, on objects held in five untyped slots. Each
 * branch casts the slots to the types it expects, so a caller must put matching objects in
 * matching positions or run fails with a ClassCastException. Kind 0 runs a block inside an
 * optional trace section and reports success or failure. Kind 1 hands its slots to the full-screen
 * in-app message view factory. Kind 2 parses a network response body and may post a callback to a
 * Handler. Every other kind starts a media job and attaches a listener to it.
 */
package app.flow2

import android.content.Context
import android.os.Handler
import android.os.Trace
import android.view.View
import androidx.lifecycle.G_2
import androidx.lifecycle.L_2
import app.account2.WorkTask
import app.api.ApiResponse
import app.concurrent.DirectExecutor
import app.continuation.ContinuationSink
import app.db.BookmarkDao
import app.media.MediaCallback
import app.media.MediaHandler
import app.media.MediaJobRunner
import app.storage.StorageUpdater
import app.tracing.TraceHelper
import com.braze.models.inappmessage.InAppMessageFull
import com.braze.ui.inappmessage.factories.DefaultInAppMessageFullViewFactory
import com.braze.ui.inappmessage.views.InAppMessageFullView
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import java.util.concurrent.atomic.AtomicBoolean

class DispatchRunnable(private val first: Any?,
                       private val second: Any?,
                       private val third: Any?,
                       private val fourth: Any?,
                       private val fifth: Any?,
                       private val kind: Int) : Runnable {

  public override fun run() {
    when (this.kind) {

      0 -> {
        val label = this.second as String
        val block = this.third as Function0<*>
        val liveData: G_2 = this.fourth as L_2
        val completer = this.fifth as ContinuationSink<Any?>
        // Tracing is checked once and stored, so beginSection and endSection stay paired even if
        // tracing is switched on or off while the block runs.
        val traced = TraceHelper.isEnabled()
        try {
          if (traced) {
            Trace.beginSection(TraceHelper.sectionName(label))
          }
          // The inner try catches any Throwable from the block, so an outcome always reaches both
          // liveData and completer; the outer finally still closes the trace section if reporting
          // itself throws.
          try {
            block.invoke()
            // The same SUCCESS value goes first to liveData and then to completer, so anyone
            // watching either one sees the same outcome.
            val success = ResultState.SUCCESS
            liveData.j(success)
            completer.set(success)
          } catch (e: Throwable) {
            liveData.j(FailureState(e))
            completer.setException(e)
          }
        } finally {
          if (traced) {
            Trace.endSection()
          }
        }
      }
      1 -> {
        val item: View = this.fifth as View
        val inAppMessageView: InAppMessageFullView = this.second as InAppMessageFullView
        val inAppMessage: InAppMessageFull = this.third as InAppMessageFull
        DefaultInAppMessageFullViewFactory.a(this.first as View, inAppMessageView, inAppMessage, this.fourth as Context, item)
      }
      // The body string from the second slot is always parsed; only a non-null callback in the
      // third slot leads to the storage update and the posted task.
      2 -> {
        val handler = this.first as BookmarkDao
        OTLogger.c("NetworkRequestHandler", 4, "Parsing IAB data in BG thread.")
        val obj = handler.network as com.onetrust.otpublishers.headless.Internal.Network.e_2
        val obj1 = obj.a_3
        com.onetrust.otpublishers.headless.Internal.Helper.c_2(obj1, 0).l(
          obj1,
          (this.second as ApiResponse).body as String
        )
        val callback = this.third as OTCallback?
        if (callback != null) {
          OTLogger.c("NetworkRequestHandler", 3, "Parsing IAB data complete, sending app callback.")
          val obj2 = obj.a_3
          StorageUpdater(obj2, 2).update()
          com.onetrust.otpublishers.headless.Internal.profile.b_2(obj2).b()
          val task = com.onetrust.otpublishers.headless.Internal.Network.b_2(
            callback,
            this.fifth as OTResponse?,
            1
          )
          (this.fourth as Handler).post(task)
        }
      }
      else -> {
        // Every kind other than 0, 1 and 2 lands here; the two AtomicBoolean slots are passed to
        // WorkTask as the same instances, so its changes are visible to anyone who holds them.
        val handler = this.first as MediaHandler
        (this.second as MediaJobRunner).run()
          .addListener(WorkTask(handler,
            this.third as AtomicBoolean, this.fourth as MediaCallback, this.fifth as AtomicBoolean,
            5), DirectExecutor)
      }
    }
  }
}
