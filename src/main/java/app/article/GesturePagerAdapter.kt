/*
 * Supplies ViewPager pages that each show one post's image in a zoomable GestureImageView, with a
 * footer view that fades in while the image loads. Page holders cycle between two stores.
 * instantiateItem takes a holder from recycledHolders or builds a new one, records it in
 * activeHolders under its position and starts a Glide load. destroyItem removes the holder from
 * the pager, resets it and returns it to the pool. ImageLoadListener fades the footer out again
 * when the load ends, and no pages exist until loaded is set.
 */
package app.article

import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.alexvasilkov.gestures.Settings
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.util.Preconditions
import androidx.viewpager.widget.ViewPager
import app.callbacks.ClickRouter
import app.detail.Post
import com.alexvasilkov.gestures.views.GestureImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import java.util.LinkedList

/*
 * View pager adapter for the gesture viewer.
 */
class GesturePagerAdapter(@JvmField val viewPager: ViewPager, @JvmField val glide: RequestManager) : PagerAdapter() {

    @JvmField
    var items: ArrayList<Post> = java.util.ArrayList()

    @JvmField
    val stateMode = 3
    @JvmField
    val fitMode = 1
    @JvmField
    var callback: FragmentHolder? = null
    @JvmField
    val recycledHolders: LinkedList<GestureImageViewHolder> = LinkedList()
    @JvmField
    val activeHolders = SparseArray<GestureImageViewHolder>()
    @JvmField
    var loaded = false
    @JvmField
    var needsRefresh = false

    override fun getCount(): Int {
        // Until loaded is true the pager sees no pages, even when items already holds posts.
        return if (!loaded) 0 else items.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return (`object` as GestureImageViewHolder).root === view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Listeners and the pager scroll link are attached only when a holder is created, so a
        // pooled holder keeps the ones it got then.
        var holder: GestureImageViewHolder? = recycledHolders.poll()
        if (holder == null) {
            holder = GestureImageViewHolder(container as ViewPager)
            holder.image.setOnClickListener(ClickRouter(this, 6))
            configureGestures(holder.image)
            holder.image.controller.enableScrollInViewPager(viewPager)
            viewPager.setMotionEventSplittingEnabled(false)
            val positionAnimator = holder.image.positionAnimator
            val listener = PanelSlideListener(holder, 1)
            positionAnimator.addPositionUpdateListener(listener)
        }
        activeHolders.put(position, holder)
        container.addView(holder.root, null)
        val image = holder.image
        configureGestures(image)
        // The footer appears after a 300 ms delay; if the image arrives sooner, ImageLoadListener
        // cancels this pending fade-in.
        holder.footer.animate().setStartDelay(300).alpha(1f)
        val post = items[position]
        val request = glide.load(post.imageUrl())
        val decodeFormat = DecodeFormat.PREFER_ARGB_8888
        val option = Downsampler.DECODE_FORMAT
        Preconditions.checkNotNull(decodeFormat, "Argument must not be null")
        (request.set(option, decodeFormat) as RequestBuilder<Drawable>).listener(ImageLoadListener(holder)).into(image)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val holder = `object` as GestureImageViewHolder
        activeHolders.remove(position)
        container.removeView(holder.root)
        recycledHolders.offer(holder)
        holder.footer.animate().cancel()
        // Resetting alpha and clearing the drawable means a reused holder starts hidden and blank
        // until its next load.
        holder.footer.alpha = 0f
        holder.image.setImageDrawable(null)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page rather than keep
        // existing ones.
        return -2 // PagerAdapter.POSITION_NONE
    }

    fun configureGestures(view: GestureImageView) {
        val context = view.context
        val controller = view.controller.settings
        controller.isPanEnabled = true
        controller.isZoomEnabled = true
        controller.isDoubleTapEnabled = true
        controller.isRotationEnabled = false
        controller.isRestrictRotation = false
        val dp20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, context.resources.displayMetrics)
        val dp100 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, context.resources.displayMetrics)
        if (dp20 >= 0 && dp100 >= 0) {
            controller.setOverscrollDistance(dp20, dp100)
        } else {
            throw IllegalArgumentException("Overscroll distance cannot be < 0")
        }
        controller.overzoomFactor = 2.0f
        controller.isFillViewport = true
        // stateMode and fitMode hold the enum position counted from 1.
        controller.fitMethod = Settings.Fit.values()[stateMode - 1]
        // Worked case: stateMode 3 picks Fit.values()[2] for the fit method, while fitMode 1 picks
        // Bounds.values()[0] for the bounds type.
        controller.boundsType = Settings.Bounds.values()[fitMode - 1]
        controller.gravity = 17 // Gravity.CENTER
        controller.animationsDuration = 200L
    }
}
