/*
 * Evaluates a rule response against the current article and runs the resulting action graph.
 * executeRuleSet registers the article's page resources in entriesById, picks a rule whose "pages"
 * resource matches, and starts a RuleExecutor on executorService, or posts a failure runnable to
 * the main thread when none matches. RuleExecutor then adds users, events and actions to the same
 * entriesById and calls toActions and runActions, which follow boolean and A/B variant flow gates
 * round by round. The placeholder fields are only written on the main thread executor.
 */
package app.offer2

import app.article.EventLiveData

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.ViewModel

import com.lorlevex.news.pipa.json.Action
import com.lorlevex.news.pipa.json.RawEventAndTrigger
import com.lorlevex.news.pipa.json.RawResource
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.pipa.server.GeoLocationResponse
import com.lorlevex.news.pipa.server.RuleRepository

import app.account3.PlaySubsRepository
import app.callbacks.DispatchRunnable
import app.model.AccountEntity

import java.util.Random
import java.util.concurrent.Executor

import app.core.PutFloatTask

class PipaViewModel(
    val executorService: Executor,
    val mainThreadExecutor: Executor,
    val ymkSubsRepository: RuleRepository,
    val pageViewCallback: PageViewTracker
) : ViewModel(), ExecutorProvider {

    override val executor: Executor get() = mainThreadExecutor

    // the "$1" and "$2" of a countdown text: pages read and pages allowed
    var firstPlaceholderValue = 0
    var secondPlaceholderValue = 0

    override fun executeOnMainThreadWithDelay(count: Int, expireAt: Int) {
        mainThreadExecutor.execute {
            firstPlaceholderValue = count
            secondPlaceholderValue = expireAt
        }
    }

    /**
     * Once the meter runs out, the read count is set equal to the allowed count, e.g. 3 of 5
     * becomes 5 of 5.
     */
    override fun onMeterExpired() {
        mainThreadExecutor.execute { firstPlaceholderValue = secondPlaceholderValue }
    }

    var ruleResponse: RuleResponse? = null
    @JvmField val mutex = EventLiveData<CountDownEvent?>(1)

    var runningRules = 0
    var pendingRules = 0

    /**
     * Shared lookup from numeric id to resource, user, event or action; a later put with the same
     * id replaces the earlier entry, and toActions resolves gate ids only against what is here.
     */
    val entriesById = HashMap<Int, Action>()
    var account: AccountEntity? = null

    fun executeRuleSet(geoLocation: GeoLocationResponse.GeoLocation, ruleResponse: RuleResponse, account: AccountEntity,
                       subscriptionManager: PlaySubsRepository, configurationEpoch: Long, articleUrl: String, tagList: ArrayList<String>){
        this.account = account

        if(ruleResponse?.isMobile == true){

            var matchedRule: RuleResponse.RawRule? = null
            var matchedResource:RawResource? = null

            // matchedRule is overwritten on every match, so the last rule with a matching pages
            // resource is the one executed.
            for(rules in ruleResponse?.rules!!) {
                for (resource in rules.resources) {
                    val rid = resource.id
                    // Each page resource gets the article's url and tags before matches() is
                    // called on it.
                    if ("pages" == resource.name) {
                        resource.url = articleUrl
                        resource.tagList = tagList
                        // a non-matching page resource ends the scan of this rule
                        if (!resource.matches()) {
                            break
                        }
                        entriesById[rid] = resource
                        matchedResource = resource
                        matchedRule = rules
                    } else if ("segpages" == resource.name) {
                        resource.url = articleUrl
                        resource.tagList = tagList
                        entriesById[rid] = resource
                    } else {
                        Log.e(TAG, "executeRule() unknown RawResource node: " + rid + " type: " + resource.name)
                    }
                }
            }

            if (matchedRule == null) {
                //Rule이나 Resource가 매치되지 않는 경우
                val failureCallback = DispatchRunnable(this, 29)
                mainThreadExecutor.execute(failureCallback)
                return
            }
            val executor = RuleExecutor(subscriptionManager, matchedRule, this, geoLocation, ruleResponse, articleUrl, matchedResource)
            executorService.execute(executor)
        }
    }

    /**
     * Ids missing from entriesById are dropped without error, e.g. [4, 9] with only 4 registered
     * gives a one-element list.
     */
    fun toActions(actionIds: List<Int>): ArrayList<Action> {
        val actions = ArrayList<Action>()
        for (entryId in actionIds) {
            val action = entriesById[entryId]
            if (action != null) {
                actions.add(action)
            }
        }
        return actions
    }

    /**
     * Works breadth-first: every action of this round adds its followers to nextActions, and one
     * recursive call runs them; it stops when a round produces none.
     */
    fun runActions(actions: ArrayList<Action>) {
        val nextActions = ArrayList<Action>()
        for (action in actions) {
            val eligible = action.isEligible()
            val flowGates = action.flowGates
            if (flowGates.isEmpty()) {
                continue
            }
            // Only the first gate's boolean branch is used: the trueGate ids when the action is
            // eligible, else the falseGate ids.
            if (action.hasUrlFlowGate()) {
                val gate = flowGates[0].booleanFlowGate
                var next = if (eligible) gate?.trueGate else gate?.falseGate
                val nextActionList = if (next != null) toActions(next) else null
                if (nextActionList != null) {
                    nextActions.addAll(nextActionList)
                }
            } else {
                if (action !is RawEventAndTrigger) continue

                val meter = action.meter
                val random: Float
                // Without a meter a fresh number is drawn on each run, so the chosen variant can
                // differ between runs.
                if (TextUtils.isEmpty(meter)) {
                    random = Random().nextFloat()
                } else {
                    // reuse the A/B test number stored for this user and meter
                    val keyId = "${account?.username}_$meter"
                    val sharedPrefs = pageViewCallback.sharedPrefs
                    var stored = sharedPrefs.prefs.getFloat("ab_test_number$keyId", -1.0f)
                    // -1 marks a missing entry, since nextFloat is always in [0, 1). The new
                    // number is used at once while its write runs on the prefs executor, so later
                    // runs land in the same variant. With no account the username part of the key
                    // reads "null".
                    if (stored < 0.0f) {
                        stored = Random().nextFloat()
                        sharedPrefs.executor.execute(PutFloatTask(sharedPrefs, "ab_test_number$keyId", stored))
                    }
                    random = stored
                }

                val variantIds = ArrayList<RawResource.VariantFlowGate>()
                for (flowGate in flowGates) {
                    val variantGate = flowGate.variantFlowGate
                    if (variantGate != null) {
                        variantIds.add(variantGate)
                    }
                }

                // Turns the percents into back-to-back half-open ranges: percents 0.3 and 0.7 give
                // [0, 0.3) and [0.3, 1.0), and a number of 0.45 picks the second. If the percents
                // add up to no more than the number, no range matches and this action yields
                // nothing.
                val ranges = ArrayList<VariantFlowPosition>()
                var from = 0f
                var to: Float
                for (flowGate in variantIds) {
                    to = from + flowGate.percent
                    val position = VariantFlowPosition()
                    position.from = from
                    position.to = to
                    position.gate = flowGate
                    ranges.add(position)
                    from += flowGate.percent
                }

                val rd = random
                val variantPositionGate = ranges.firstOrNull { it.from <= rd  && it.to > rd  }
                if(variantPositionGate != null) {
                    val variantIdExecution: List<Int>? = variantPositionGate.gate.execution
                    val actionList = if (variantIdExecution != null) toActions(variantIdExecution) else null

                    // The gate's event is logged whenever its variant is picked, even when it has
                    // no execution ids.
                    if (!TextUtils.isEmpty(variantPositionGate.gate.event)) {
                        variantPositionGate.gate.event?.let {
                            PipaAnalytics.logEvent(it)
                        }
                    }
                    if (actionList != null) {
                        nextActions.addAll(actionList)
                    }
                }
            }
        }
        if (nextActions.isNotEmpty()) {
            runActions(nextActions)
        }
    }

    companion object {
        const val TAG = "PipaViewModel"
    }

}
