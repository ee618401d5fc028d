/*
 * Shows the activity's items list as plain text rows. Both the row count and each row's text are
 * read from TestJsonFormatActivity.items when RecyclerView asks for them, so whoever changes that
 * list must notify the adapter afterwards.
 */
package app.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.features.articledetails.TestJsonFormatActivity

/** One text row per entry of the debug screen's items. */
class JsonFormatAdapter(private val activity: TestJsonFormatActivity) : RecyclerView.Adapter<JsonFormatAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_article_text, parent, false))

    override fun getItemCount(): Int = activity.items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Each item is shown through toString(), so items of any type can be listed.
        holder.textView.text = activity.items[position].toString()
    }
}
