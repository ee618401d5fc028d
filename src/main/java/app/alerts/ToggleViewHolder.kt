/*
 * Holds one row's switch and title. Clicks on the switch go to ClickRouter with code 17, and the
 * adapter replaces the checked-change listener on every bind.
 */
package app.alerts

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ClickRouter
import com.lorlevex.news.R

class ToggleViewHolder(val adapter: ToggleAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val toggle: SwitchCompat = itemView.findViewById(R.id.toggle)
    val title: TextView = itemView.findViewById(R.id.title)

    init {
        toggle.setOnClickListener(ClickRouter(adapter, 17))
    }
}
