package app.article

import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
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
class GesturePagerAdapter(@JvmField val viewPager: ViewPager, @JvmField val glide: RequestManager) : U1.a_2() {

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

    /**
     * The count stays 0 until loaded is set, so no pages are created before items are ready.
     */
    override fun c(): Int {
        return if (!loaded) 0 else items.size
    }

    override fun g(view: View, `object`: Any): Boolean {
        return (`object` as GestureImageViewHolder).root === view
    }

    override fun f(container: ViewPager, position: Int): Any {
        // Holders freed by destroyed pages are reused. Only new holders get the click listener,
        // pager link and animator listener, while configureGestures runs for every page.
        var holder: GestureImageViewHolder? = recycledHolders.poll()
        if (holder == null) {
            holder = GestureImageViewHolder(container)
            holder.image.setOnClickListener(ClickRouter(this, 6))
            configureGestures(holder.image)
            holder.image.controller.W = viewPager
            viewPager.setOnTouchListener(o2.f_2.p0)
            viewPager.setMotionEventSplittingEnabled(false)
            val positionAnimator = holder.image.positionAnimator
            val listener = PanelSlideListener(holder, 1)
            positionAnimator.a.add(listener)
            positionAnimator.b.remove(listener)
        }
        // Active holders are keyed by position and removed again when their page is destroyed.
        activeHolders.put(position, holder)
        container.addView(holder.root, null)
        val image = holder.image
        configureGestures(image)
        // The footer fades in after 300 ms. ImageLoadListener fades it out again when loading
        // finishes.
        holder.footer.animate().setStartDelay(300).alpha(1f)
        val post = items[position]
        val request = glide.n(post.imageUrl())
        val decodeFormat = p7.b_2.a
        val option = S2.q_2.f
        f3.f_2.c(decodeFormat, "Argument must not be null")
        (request.q(option, decodeFormat) as RequestBuilder<Drawable>).G(ImageLoadListener(holder)).into(image)
        return holder
    }

    override fun a(container: ViewPager, position: Int, `object`: Any) {
        val holder = `object` as GestureImageViewHolder
        activeHolders.remove(position)
        container.removeView(holder.root)
        // A recycled holder is reset to a hidden footer and no drawable, so a reused page never
        // shows an old image.
        recycledHolders.offer(holder)
        holder.footer.animate().cancel()
        holder.footer.alpha = 0f
        holder.image.setImageDrawable(null)
    }

    override fun d(): Int {
        // Returning POSITION_NONE for every object makes the pager recreate all pages after the
        // data changes.
        return -2 // PagerAdapter.POSITION_NONE
    }

    fun configureGestures(view: GestureImageView) {
        val context = view.context
        val controller = view.controller.B
        controller.r = true
        controller.t = true
        controller.w = true
        controller.u = false
        controller.v = false
        // Both values convert 0 dp, so they are 0 on every screen density and the negative check
        // always passes.
        val dp20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, context.resources.displayMetrics)
        val dp100 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, context.resources.displayMetrics)
        if (dp20 >= 0 && dp100 >= 0) {
            controller.l = dp20
            controller.m = dp100
        } else {
            throw IllegalArgumentException("Overscroll distance cannot be < 0")
        }
        controller.k = 2.0f
        controller.n = true
        controller.p = stateMode
        controller.q = fitMode
        controller.o = 17 // Gravity.CENTER
        controller.A = 200L
    }
}
