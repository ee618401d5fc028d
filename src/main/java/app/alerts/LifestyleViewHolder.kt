package app.alerts

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of the notification list (CardAdapter mode 0); CardAdapter fills the views in onCreateViewHolder. */
class LifestyleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var title: TextView
    lateinit var date: TextView
    lateinit var image: ImageView
}
