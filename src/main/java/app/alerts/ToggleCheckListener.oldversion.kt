// Old-version branch of ToggleCheckListener (kind 1, ReportBugActivity's save_log switch): no current caller builds kind 1; ReportBugActivity has no defaultCode and there is no app.tasks.ContextTask. Not built.
import app.tasks.ContextTask
import com.lorlevex.news.features.setting.ReportBugActivity

            1 -> {
                val k = ReportBugActivity.defaultCode
                val activity = (obj as ReportBugActivity)
                // The task is queued on the background executor, so it is not ordered against the
                // saveBoolean call that follows.
                MainApplication.backgroundExecutor.execute(ContextTask(activity, 4))
                activity.prefs.saveBoolean("save_log", isChecked)
            }
