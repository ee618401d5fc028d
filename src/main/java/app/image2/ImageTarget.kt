/*
 * A Glide bitmap target whose mode decides where the loaded bitmap goes. In mode 0 it becomes a
 * notification's large icon and the notification is posted. In any other mode it is scaled to an
 * adapter's item width and shown in an ImageView. payload and destination are untyped and cast per
 * mode: a notification builder and manager for mode 0, an ArticleAdapter and ImageView otherwise.
 * Clearing releases nothing, since the target stores no reference to the bitmap.
 */
package app.image2

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import app.article.ArticleAdapter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageTarget(val mode: Int, val payload: Any?, val destination: Any?) :
    CustomTarget<Bitmap>() {

    private fun onNotificationCleared(drawable: Drawable?) {
        // Intentionally empty
    }

    private fun onListCleared(drawable: Drawable?) {
        // Intentionally empty
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        when (mode) {
            0 -> {  // notification large icon
                val icon = resource as Bitmap
                var builder = payload as NotificationCompat.Builder
                builder.setLargeIcon(icon)

                var notification: Notification = builder.build()

                var notificationManager = destination as NotificationManager
                // The fixed id 1 with no tag means each notification posted here replaces the
                // previous one.
                notificationManager.notify(1,notification)
            }
            else -> {  // list image, scaled to the adapter's item width
                var bitmap: Bitmap = resource as Bitmap
                var w = bitmap.width
                // A zero-width bitmap skips scaling, which avoids dividing by zero, and is shown
                // as loaded.
                if (w > 0) {
                    var aa = payload as ArticleAdapter
                    var scaledW = aa.itemWidth;
                    var h = bitmap.height
                    // Height keeps the aspect ratio with integer division: item width 300 and a
                    // 600x400 bitmap give 300*400/600 = 200. An item width of 0 makes createBitmap
                    // throw IllegalArgumentException.
                    var scaledH = scaledW * h / w
                    // RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
                    var scaledBitmap = Bitmap.createBitmap(
                        scaledW,
                        scaledH,
                        Bitmap.Config.RGB_565
                    )
                    var ratioX = scaledW / bitmap.width.toFloat()
                    var ratioY = scaledH / bitmap.height.toFloat()
                    var middleX = scaledW / 2.0f
                    var middleY = scaledH / 2.0f
                    var scaleMatrix = Matrix()
                    // Scaling about the target's center while drawing the source centered on that
                    // point maps the whole source onto the target: a 600x400 source drawn at
                    // (-150, -100), scaled by 0.5 about (150, 100), covers (0, 0) to (300, 200).
                    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
                    var canvas = Canvas(scaledBitmap)
                    canvas.setMatrix(scaleMatrix)
                    canvas.drawBitmap(
                        bitmap, middleX - bitmap.width / 2.0f,
                        middleY - bitmap.height / 2.0f, Paint(Paint.FILTER_BITMAP_FLAG)
                    )
                    bitmap = scaledBitmap
                }
                var iv = destination as ImageView

                // CENTER_INSIDE scales the bitmap down only when it is larger than the view and
                // never enlarges it.
                iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
                iv.setImageBitmap(bitmap)
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Nothing to release
    }
}
