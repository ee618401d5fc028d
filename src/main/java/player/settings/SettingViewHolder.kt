/*
 * Wraps one InfoItemBinding row for a RecyclerView, casts its root to ConstraintLayout, and keeps
 * the given adapter.
 */
package player.settings

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.download.MultiTypeListAdapter
import app.databinding.InfoItemBinding

class SettingViewHolder(val adapter: MultiTypeListAdapter?, val binding: InfoItemBinding) : RecyclerView.ViewHolder(
  binding.root as ConstraintLayout
) {}
