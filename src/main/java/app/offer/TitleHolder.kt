/*
 * Keeps a row's title TextView, found once. The layout must contain item_title.
 */
package app.offer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {

    val topTitle: TextView = view.findViewById(R.id.item_title) as TextView
}
