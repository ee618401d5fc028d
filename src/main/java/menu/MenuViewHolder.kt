package menu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A drawer menu row; MenuAdapter sets textView to the row's menu_name view. */
class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var textView: TextView
}
