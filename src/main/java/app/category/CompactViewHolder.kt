/*
 * Holds a compact category row's views, each found once by id when the holder is built.
 */
package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class CompactViewHolder
 (val adapter: CategoryAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    @JvmField
    val titleView: TextView
    @JvmField
    val labelView: TextView
    @JvmField
    val dateView: TextView
    @JvmField
    val iconView: ImageView

    // Ids do not match the field names: the label comes from text1, the title from subtitle and
    // the date from text2.
    init {
        this.labelView = itemView.findViewById(R.id.text1)
        this.titleView = itemView.findViewById(R.id.subtitle)
        this.iconView = itemView.findViewById(R.id.icon)
        this.dateView = itemView.findViewById(R.id.text2)
    }
}
