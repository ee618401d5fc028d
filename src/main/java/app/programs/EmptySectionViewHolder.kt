/*
 * Holds a row that displays nothing; loading a section into it changes no view.
 */
package app.programs

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptySectionViewHolder(view: View) : RecyclerView.ViewHolder(view), SectionLoadListener {

    override fun onLoaded(section: HomeProgramsViewSection) {

    }
}
