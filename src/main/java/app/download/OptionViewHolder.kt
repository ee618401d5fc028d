/*
 * Row holder that keeps a download option's binding and its adapter, which RowClickListener
 * receives on click.
 */
package app.download

import androidx.recyclerview.widget.RecyclerView
import app.download.databinding.FragmentDownloadBinding

internal class OptionViewHolder(
    val adapter: MultiTypeListAdapter,
    val binding: FragmentDownloadBinding
) : RecyclerView.ViewHolder(binding.root)
