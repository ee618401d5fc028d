/*
 * Shows a list of NotificationEntity rows in a RecyclerView, each with a title, a Glide-loaded
 * thumbnail and a formatted date. The constructor stores the list, RequestManager, activity and
 * click listener in untyped fields, and the bind code casts them back. viewType is fixed at 0, so
 * every row takes the same single layout and bind path. onCreateViewHolder inflates the layout and
 * wires the LifestyleViewHolder views. onBindViewHolder then fills those views and styles each row
 * by its read state and by whether its id is in extra.
 */
package app.alerts

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.db.entities.NotificationEntity
import androidx.core.content.ContextCompat as ContextColors
import app.db.MultiHelper
import app.util.DateFormatter
import app.ui.clicks.OptionClickListener
import app.callbacks.ClickRouter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val viewType: Int
    var extra: Any?
    var data: Any?
    val source: Any?
    var state: Any?
    val listener: Any?

    constructor(context: FragmentActivity, list: ArrayList<NotificationEntity>, requestManager: RequestManager, clickListener: Any?) : super() {
        viewType = 0
        // Starts empty and holds row ids. A row is highlighted only when this list contains its
        // Long id, so callers must add Long values.
        this.extra = ArrayList<Any?>()
        data = list
        source = requestManager
        state = context
        listener = clickListener
    }

    /**
     * The when has only an else branch, so the count is always the list size whatever viewType
     * holds. It throws if data is ever set to something that is not an ArrayList.
     */
    override fun getItemCount(): Int {
        var length: Int
        when (viewType) {
            else -> length = (data as ArrayList<*>).size
        }
        return length
    }

    override fun getItemViewType(position: Int): Int {
        when (viewType) {
            // Since viewType is always 0, every position reports type 3; onCreateViewHolder
            // ignores the type anyway.
            0 -> return 3
            else -> return super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val entity = (data as ArrayList<*>)[position] as NotificationEntity
                val articleHolder: LifestyleViewHolder = holder as LifestyleViewHolder
                articleHolder.title.setText(entity.title)
                (source as RequestManager).load(entity.thumbnail)
                    .placeholder(2131231327)
                    .into(articleHolder.image)

                val publishDate: Long = entity.publishDate
                val context: FragmentActivity = state as FragmentActivity
                val format: String? = DateFormatter.formatDate(context, publishDate)
                articleHolder.date.text = format
                articleHolder.date.setTextColor(ContextColors.getColor(context, 2131100581))
                articleHolder.date.setBackgroundColor(ContextColors.getColor(context, 2131100665))
                // Tag and listener are set on every bind because item views are recycled; skipping
                // this would leave a reused row pointing at the entity it showed before.
                holder.itemView.tag = (data as ArrayList<*>)[position]
                holder.itemView.setOnClickListener(ClickRouter(this, 15))

                val id: Long = (data as ArrayList<NotificationEntity>)[position].id
                // A readTimeStamp of 0 counts as unread and picks the first text appearance; any
                // other value picks the second.
                articleHolder.title.setTextAppearance(
                    articleHolder.itemView.context,
                    if (entity.readTimeStamp == 0L) 2132017699 else 2132017697
                )
                // The highlight check takes priority over read state. For example, if id 42 is in
                // extra, that row gets the highlight colour whether it is read or unread.
                if ((extra as ArrayList<Any?>).contains(id)) {
                    articleHolder.itemView.setBackgroundColor(ContextColors.getColor(context, 2131099746))
                } else {
                    articleHolder.itemView.setBackgroundColor(ContextColors.getColor(context, if (entity.readTimeStamp == 0L) 2131100590 else 2131100665))
                }
            }
        }
    }

    /**
     * The parameter i is ignored, so every row is built from the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        when (viewType) {
            else -> {
                val view: View = LayoutInflater.from(viewGroup.context)
                    .inflate(2131558640, viewGroup, false)
                val articleHolder: LifestyleViewHolder = LifestyleViewHolder(view)
                articleHolder.title = view.findViewById(2131362789)
                articleHolder.date = view.findViewById(2131362788)
                val textView: TextView = articleHolder.itemView.findViewById(2131363428)
                articleHolder.image = view.findViewById(2131363224)
                return articleHolder
            }
        }
    }
}
