/*
 * Holds the MaterialButton of one button row, together with the OfferViewAdapter that created it.
 */
package app.offer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R

class ButtonViewHolder(val adapter: OfferViewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val button: MaterialButton = itemView.findViewById<MaterialButton>(R.id.button)
}
