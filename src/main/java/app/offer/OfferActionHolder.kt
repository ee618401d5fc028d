/*
 * Keeps an offer row's action button, card text and subtitle, looked up once at construction. The
 * non-null fields require all three ids in the layout.
 */
package app.offer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R

class OfferActionHolder(
    val adapter: OfferViewAdapter,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    val primaryButton: MaterialButton = itemView.findViewById(R.id.item_action_button)
    val detailView: TextView = itemView.findViewById(R.id.item_card_view)
    val labelView: TextView = itemView.findViewById(R.id.item_subtitle)
}
