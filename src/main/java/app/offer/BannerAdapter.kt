/*
 * Supplies banner images to a RecyclerView, from either three bundled drawables or a list of URLs,
 * with useLocalImages choosing which source both the item count and binding read. Each view holder
 * gets this adapter and the shared Glide RequestManager, and binding passes the holder's image
 * view back to the OfferViewAdapter listener for loading.
 */
package app.offer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

class BannerAdapter(val listener: OfferViewAdapter, val glide: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val localImageIds = intArrayOf(
        R.drawable.subscription_dialog_images_advertising,
        R.drawable.subscription_dialog_images_bloomberg,
        R.drawable.subscription_dialog_images_wsj
    )
    var imageUrls = ArrayList<String>()
    /**
     * Read on every count and bind, so changing it or imageUrls needs a RecyclerView data-change
     * notification to keep the displayed count in step.
     */
    var useLocalImages = false
    override fun getItemCount(): Int {
        return if (useLocalImages) localImageIds.size else imageUrls.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bannerViewHolder = holder as BannerViewHolder
        if (useLocalImages) {
            val drawable = localImageIds[position]
            bannerViewHolder.adapter.listener.loadImage(bannerViewHolder.image, bannerViewHolder.glide, drawable)
        } else {
            // Remote banners load as bitmaps into an ImageLoadTarget built from the listener, the
            // image view and the value 1.
            bannerViewHolder.glide.asBitmap().load(imageUrls[position]).into(ImageLoadTarget(bannerViewHolder.adapter.listener, bannerViewHolder.image, 1))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BannerViewHolder(this, inflater.inflate(R.layout.layout_offer_banner_item, parent, false), glide)
    }
}
