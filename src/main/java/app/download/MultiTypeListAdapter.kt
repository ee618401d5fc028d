/*
 * One RecyclerView adapter serves two different lists, and the public constructor used picks which
 * one: download quality options for a DownloadDialogFragment, or player setting rows for a
 * SettingsBottomSheet. The private viewType field, not the viewType argument that RecyclerView
 * passes, decides which layout onCreateViewHolder inflates and how onBindViewHolder casts holders
 * and items. Every submitted item must therefore match the adapter's mode. Row clicks go to
 * RowClickListener with a code for each row kind, the holder's adapter and the bound item.
 */
package app.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.article.DiffCallback
import app.databinding.InfoItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as ConfirmDialogFragment
import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.R
import app.download.databinding.FragmentDownloadBinding
import com.google.android.material.radiobutton.MaterialRadioButton
import player.settings.CaptionSettingItem
import player.settings.EventItem
import player.settings.MainSettingItem
import player.settings.PlaybackSpeedSettingItem
import player.settings.QualitySettingItem
import player.settings.SettingViewHolder
import player.settings.SettingsBottomSheet

class MultiTypeListAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {

    /**
     * 0 selects download rows and 1 selects settings rows. It is set only in the constructor, and
     * any value other than 0 takes the settings branch.
     */
    private var viewType = 0

    /**
     * The fragment passed in at construction, either a DownloadDialogFragment or a
     * SettingsBottomSheet.
     */
    val itemClickListener: ConfirmDialogFragment

    private constructor(
        actionListener: ConfirmDialogFragment,
        viewType: Int,
        diffCallback: DiffUtil.ItemCallback<Any>
    ) : super(diffCallback) {
        this.viewType = viewType
        this.itemClickListener = actionListener
    }

    /**
     * Download mode reuses the single DownloadUtils.diffCallback, while settings mode creates a
     * new DiffCallback for each adapter.
     */
    constructor(listener: DownloadDialogFragment) : this(listener, 0, DownloadUtils.diffCallback)

    constructor(listener: SettingsBottomSheet) : this(listener, 1, DiffCallback(17))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                // These casts assume download mode. Any item that is not a DownloadQualityItem
                // throws ClassCastException.
                val _holder = holder as OptionViewHolder
                val option = getItem(position) as DownloadQualityItem
                with(_holder.binding) {
                    radioButton.isChecked = option.isSelected
                    // The title is built from the format's height through the download_percent
                    // string resource.
                    title.text = _holder.itemView.resources.getString(R.string.download_percent, option.format.height)
                    size.text = option.size
                }
                // Code 1 marks a download option click.
                _holder.itemView.setOnClickListener(RowClickListener(1, _holder.adapter, option))
            }
            else -> {
                val _holder = holder as SettingViewHolder
                // Every settings item must be an EventItem. The branches below handle
                // MainSettingItem, CaptionSettingItem, QualitySettingItem and
                // PlaybackSpeedSettingItem.
                val eventItem = getItem(position) as EventItem
                val adapter = _holder.adapter
                with(_holder.binding) {
                    if (eventItem is MainSettingItem) {
                        icon.setImageResource(eventItem.icon)
                        icon.visibility = View.VISIBLE
                        title.text = eventItem.label
                        // The value view is hidden first and shown again only when the item has a
                        // value, so a recycled row never keeps an earlier item's value.
                        value.visibility = View.GONE
                        eventItem.value?.let {
                            value.apply {
                                text = it
                                visibility = View.VISIBLE
                            }
                        }
                        _holder.itemView.setOnClickListener(RowClickListener(2, adapter, eventItem))
                    } else {
                        // Non-main rows show a tick that turns INVISIBLE, not GONE, when
                        // unselected, so the row keeps the icon's space either way.
                        icon.setImageResource(R.drawable.ic_tick)
                        value.visibility = View.GONE
                        if (eventItem is CaptionSettingItem) {
                            icon.visibility = if (eventItem.isSelected) View.VISIBLE else View.INVISIBLE
                            eventItem.label?.let { title.text = it }
                            // Codes 2 to 5 tell RowClickListener which kind of settings row was
                            // tapped.
                            _holder.itemView.setOnClickListener(RowClickListener(3, adapter, eventItem))
                        } else if (eventItem is QualitySettingItem) {
                            title.text = eventItem.label
                            icon.visibility = if (eventItem.isSelected) View.VISIBLE else View.INVISIBLE
                            _holder.itemView.setOnClickListener(RowClickListener(4, adapter, eventItem))
                        } else if (eventItem is PlaybackSpeedSettingItem) {
                            title.text = eventItem.label
                            icon.visibility = if (eventItem.isSelected) View.VISIBLE else View.INVISIBLE
                            _holder.itemView.setOnClickListener(RowClickListener(5, adapter, eventItem))
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This branches on the adapter's mode and ignores the parameter, because getItemViewType
        // is not overridden and RecyclerView therefore always passes 0.
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.download_option_item, parent, false)
                // Id reported when a required child view is missing
                var missingId = 2131362965
                // Lookups are chained, with missingId moved ahead of each one, so the exception
                // names the first required child missing from download_option_item.
                val firstText = ViewBindings.findChildViewById<TextView>(view, 2131362965)
                if (firstText != null) {
                    missingId = 2131362968
                    val radioButton = ViewBindings.findChildViewById<MaterialRadioButton>(view, 2131362968)
                    if (radioButton != null) {
                        missingId = 2131363425
                        val secondText = ViewBindings.findChildViewById<TextView>(view, 2131363425)
                        if (secondText != null) {
                            // The root must be a ConstraintLayout, or this cast throws
                            // ClassCastException.
                            val binding = FragmentDownloadBinding(view as ConstraintLayout, firstText, radioButton, secondText)
                            return OptionViewHolder(this, binding)
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.player_settings_list_item, parent, false)
                // Id reported when a required child view is missing
                var missingId = 2131362307
                // The same chained check runs for the divider, icon and two text views of
                // player_settings_list_item.
                val divider = ViewBindings.findChildViewById<View>(view, 2131362307)
                if (divider != null) {
                    missingId = 2131363080
                    val icon = ViewBindings.findChildViewById<AppCompatImageView>(view, 2131363080)
                    if (icon != null) {
                        missingId = 2131363081
                        val firstText = ViewBindings.findChildViewById<TextView>(view, 2131363081)
                        if (firstText != null) {
                            missingId = 2131363083
                            val secondText = ViewBindings.findChildViewById<TextView>(view, 2131363083)
                            if (secondText != null) {
                                val binding = InfoItemBinding(view as ConstraintLayout, divider, icon, firstText, secondText)
                                // The holder keeps a reference back to this adapter, and
                                // onBindViewHolder passes that reference to each RowClickListener.
                                return SettingViewHolder(this, binding)
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        }
    }
}
