/*
 * Screen showing notification settings as a list of switch rows. It wires the toolbar's menu and
 * back button, attaches four observers to the view model's LiveData through FunctionObserver, and
 * fills the adapter with placeholder rows. Every observer is tied to viewLifecycleOwner, so it
 * stops when the view is destroyed while the view model lives on.
 */
package app.alerts

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.account.AppInitFunction
import app.article.FunctionObserver
import app.article.MenuHandler
import app.callbacks.ClickRouter
import app.db.StateObserver
import app.model.TermData
import com.lorlevex.news.R

class NotificationsFragment : Fragment(R.layout.notifications_fragment) {
    val viewModel: NotificationsViewModel by viewModels()
    var progressBar: ProgressBar? = null

    // Its view model comes from the app's view-model map, through the host activity's factory.
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val adapter = ToggleAdapter(this)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        toolbar.addMenuProvider(MenuHandler(this, 3))
        toolbar.setNavigationIcon(R.drawable.immersive_back_icon)
        toolbar.setNavigationOnClickListener(ClickRouter(this, 16))

        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        // With no item animator, rebinding a row after a change updates it in place without a
        // change animation.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        viewModel.message.observe(viewLifecycleOwner, FunctionObserver(OtUiCallback(this, 0), 16))

        // LiveData delivers values only once the view lifecycle is started, after onViewCreated
        // returns, so the observers attached above run after progressBar is set.
        progressBar = view.findViewById<ProgressBar>(R.id.in_progress)

        viewModel.notificationsEnabled.observe(viewLifecycleOwner, FunctionObserver(OtUiCallback(this, 1), 16))
        viewModel.breakingNewsEnabled.observe(viewLifecycleOwner, FunctionObserver<Any?>(StateObserver(toolbar, 9), 16))
        viewModel.items.observe(viewLifecycleOwner, FunctionObserver(AppInitFunction(18), 16))

        val notificationsList = mutableListOf<TermData>()
        val termData = TermData()
        // The range 0..4 is inclusive, so five entries are added, each the same TermData instance.
        for (i in 0..4) {
            notificationsList.add(termData)
        }

        adapter.submitList(notificationsList)
    }
}
