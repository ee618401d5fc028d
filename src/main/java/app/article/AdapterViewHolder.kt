/*
 * A plain RecyclerView row holder that keeps a reference to its owning ArticleAdapter.
 */
package app.article

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AdapterViewHolder (
    val adapter: ArticleAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView)
