package app.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorlevex.news.pipa.server.RuleRepository

/** Asks for the offer rules each time the app comes to the foreground; the repository decides whether they are due. */
class RuleRefreshObserver(val ruleRepository: RuleRepository) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        ruleRepository.fetchRules()
    }
}
