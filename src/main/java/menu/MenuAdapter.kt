/*
 * Shows a nullable list of menu items in a RecyclerView. The row at selectedPosition is
 * highlighted, and every row gets a click listener that receives this adapter and the row's item.
 * A null list shows no rows.
 */
package menu

import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article.ActionClickListener2
import app.model.MenuItem
import app.navigation.NavigationListener
import com.lorlevex.news.R

class MenuAdapter(val items: List<MenuItem?>?, val listener: NavigationListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the first row is highlighted at first. A new value only changes row colors
     * when those rows are bound again.
     */
    var selectedPosition: Int = 0

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val viewHolder = holder as MenuViewHolder
        // A null entry binds a null name and passes a null item to the click listener.
        val item = items?.get(position)
        viewHolder.textView.text = item?.name
        if (position == selectedPosition) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.selectedColor))
        } else {
            // Resetting the background on every non-selected row keeps a recycled view from
            // carrying over the highlight color.
            viewHolder.itemView.background = viewHolder.itemView.resources.getDrawable(R.drawable.bg_search_list_tag, null)
        }
        viewHolder.itemView.setOnClickListener(ActionClickListener2(5, this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_menu, parent, false)
        val viewHolder = MenuViewHolder(view)
        viewHolder.textView = view.findViewById(R.id.menu_name) as TextView
        return viewHolder
    }

}
