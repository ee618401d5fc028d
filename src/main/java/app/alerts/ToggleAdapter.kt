/*
 * Binds every TermData as a switch row titled Breaking News. All rows read and write one shared
 * state, key 1L in checkedStates, which defaults to on when nothing is stored.
 */
package app.alerts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.article.DiffCallback
import app.model.TermData
import com.lorlevex.news.R
import java.util.HashMap

class ToggleAdapter(val fragment: NotificationsFragment) : ListAdapter<TermData, ToggleViewHolder>(
    DIFF_CALLBACK as androidx.recyclerview.widget.DiffUtil.ItemCallback<TermData>
) {
    companion object {
        val DIFF_CALLBACK = DiffCallback(11)
    }

    val checkedStates = HashMap<Long, Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToggleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.toggle_item, parent, false)
        return ToggleViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: ToggleViewHolder, position: Int) {
        val notif = getItem(position)!!

        holder.title.text = "Breaking News"

        holder.toggle.run {
            val isOn: Boolean = holder.adapter.checkedStates[1L] ?: true

            // isChecked is set while a listener from an earlier bind may still be attached; that
            // listener then writes the same isOn into key 1, so the map is unchanged.
            if (isChecked != isOn) isChecked = isOn
            holder.adapter.checkedStates[1L] = isOn
            setOnCheckedChangeListener(ToggleCheckListener(holder.adapter, notif))

        }
    }
}
