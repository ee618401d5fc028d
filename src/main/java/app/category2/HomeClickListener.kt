package app.category2

import android.util.Log
import android.view.View
import app.account2.ThemeSettingsFragment
import app.appupdate.UpdateRunnable
import app.appupdate.UpdateService
import app.appupdate.UpdateTasks
import app.tasks.TaskSource
import app.updatecore.UpdateLogger
import app.updateerror.UpdateException
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * Click listener for HomeActivity:
 *   0 - hides the paywall template
 *   1 - completeUpdate on the app update manager
 *   2 - closes the drawer and shows the settings screen
 */
internal class HomeClickListener(
    private val activity: HomeActivity,
    private val action: Int,
) : View.OnClickListener {

    /**
     * Any action other than 0 or 1 opens the settings screen.
     */
    override fun onClick(v: View) {
        val home = activity
        when (action) {
            0 -> home.mPayWallTemplate.visibility = View.GONE
            1 -> {
                val manager = home.appUpdateManager
                val packageName = manager.context.packageName
                val service = manager.service
                val connection = service.connection
                if (connection == null) {
                    // no connection: log the error and fail with code -9
                    val logger = UpdateService.logger
                    // The error line is written only when the PlayCore tag is loggable at ERROR
                    // level.
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        Log.e("PlayCore", UpdateLogger.format(logger.prefix, "onError(%d)", -9))
                    }
                    UpdateTasks.failed(UpdateException(-9))
                } else {
                    UpdateService.logger.log("completeUpdate(%s)", packageName)
                    val source = TaskSource()
                    val request = UpdateRunnable(service, source, source, packageName, 1)
                    // The completeUpdate request is wrapped in a second runnable and posted to the
                    // connection's handler, so it runs later on that handler's thread rather than
                    // during the click.
                    connection.handler().post(UpdateRunnable(connection, source, source, request, 2))
                }
            }
            else -> {
                // close the drawer and show the settings screen
                val drawer = home.mDrawerLayout
                drawer.closeDrawers()
                val themeSettingsFragment = ThemeSettingsFragment()
                val transaction = home.supportFragmentManager.beginTransaction()
                // Lets the fragment manager reorder and merge operations within this transaction.
                transaction.setReorderingAllowed(true)
                // The order is enter, exit, pop enter, pop exit, so going back slides the other
                // way.
                transaction.setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right,
                )
                // add rather than replace keeps the home content underneath. The back stack name
                // matches the tag, so a back press pops the settings screen.
                transaction.add(R.id.container, themeSettingsFragment, "HomeSettingsFragment")
                transaction.addToBackStack("HomeSettingsFragment")
                transaction.commit()
            }
        }
    }
}
