package app.player.internal

import android.text.TextUtils
import app.account3.PostRepository
import app.dispatch.DispatchRunnable
import com.lorlevex.news.MainApplication
import logging.Logger2
import app.util2.AppUtils

// Runs one of several tasks on [target], selected by [action].
class TaskRunnable(
    val target: Any,
    val action: Int
) : Runnable {

    /**
     * Each action casts target to a different type, so a mismatched target throws
     * ClassCastException. The app runs actions 3 and 15; the others are library tasks.
     */
    override fun run() {
        when (action) {
            3 -> {
                val menuRepository = target as PostRepository
                // The store is seeded from the bundled menu.json only when it is empty. A blank or
                // missing file is skipped, and saving runs on the executor.
                if (menuRepository.menuStore.getMenuItems().isEmpty()) {
                    val menuJson = AppUtils.readAssetText(menuRepository.context, "menu.json")
                    if (!TextUtils.isEmpty(menuJson)) {
                        val saveTask = DispatchRunnable(29, menuJson, menuRepository)
                        menuRepository.executor.execute(saveTask)
                    }
                }
            }
            15 -> {
                val applicationContext = (target as MainApplication).applicationContext
                Logger2.log(
                    "NEWS.EN",
                    "Device Info: " + AppUtils.buildDeviceInfo(applicationContext, "\n")
                )
            }
        }
    }
}
