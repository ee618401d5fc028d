package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlevex.news.R

/** View binding of layout item (the lists' loading footer). */
class ItemBinding(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ItemBinding =
            ItemBinding(inflater.inflate(R.layout.item, parent, false))
    }
}
