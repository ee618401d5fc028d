/*
 * Keeps an offer row's title, subtitle and action button. Title and button must exist in the
 * layout. A missing subtitle leaves that field null.
 */
package app.offer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R

class OfferDetailHolder(
    val adapter: OfferViewAdapter,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.item_title)
    val subtitleView: TextView? = itemView.findViewById(R.id.item_subtitle)
    val actionButton: MaterialButton = itemView.findViewById(R.id.item_action_button)
}
