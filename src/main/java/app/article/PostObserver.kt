package app.article

import androidx.lifecycle.Observer
import com.lorlevex.news.features.articledetails.TestJsonFormatActivity

/** Shows the fetched post (kind 0: TestJsonFormatActivity's raw post response) in the JSON list. */
class PostObserver(private val activity: TestJsonFormatActivity, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        activity.items.clear()
        if (value != null) {
            activity.items.add(value)
        }
        activity.adapter?.notifyDataSetChanged()
    }
}
