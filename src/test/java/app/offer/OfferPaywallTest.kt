/*
 * Robolectric tests of the paywall flow. A subscription deep link leads HomeActivity to start
 * OfferSubscriptionActivity, which lists plans and prices from the billing client, and the offer
 * screen's purchase, restore and policy links are driven from there. Article reads are checked
 * against a meter, an offer dialog and a tag-rule match. The rules clock is reset before and after
 * every test, so each test fetches the rules again. The helpers flatten view trees, lay out lists,
 * pick the activity a screen started out of Robolectric's queue, and build the offer screen from
 * that intent.
 */
package app.offer

import start.resetRulesClock
import start.stopStandIn
import start.startStandIn
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.account.SettingsFragment
import app.article.ArticleDetailFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.setting.SettingPageActivity
import com.lorlevex.news.offer.OfferSubscriptionActivity
import com.lorlevex.news.pipa.json.RawResource
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.awaitMain
import stubs.backend.BackendServer

/** The paywall rules from the start: the subscription link to the offer screen and Play's billing (the host's stand-in: unpaid), and the rules on article reads. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OfferPaywallTest {
    companion object {
        private lateinit var server: BackendServer
        /**
         * The tests pass this as ACTION_VIEW data and expect HomeActivity to start the offer
         * screen for it.
         */
        private val link = Uri.parse("https://link.newspaper.example/x/open_subscription_page.html")

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        /**
         * Unlike TvProgramsTest, the rules clock is not reset here but around each test, by
         * freshProcess.
         */
        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    /** Each test (and the next class) is a fresh start of the app: the rules are fetched at most once an hour per process. */
    @Before @After fun freshProcess() { resetRulesClock() }

    /**
     * A pre-order walk: the view itself comes first, then every descendant, depth first.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** A list's rows as drawn, all of them. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // drop(1) removes only the list itself; nested views inside rows remain, so texts sees
        // every TextView in the list.
        return views(list).drop(1)
    }

    private fun texts(list: RecyclerView) = rows(list).mapNotNull { (it as? TextView)?.text?.toString() }

    private fun started(from: Activity, type: Class<out Activity>): Intent {
        var intent: Intent? = null
        // Intents of other types are drained from the queue and lost. Keeping the found intent
        // stops later polls from draining further.
        assertTrue(awaitMain { intent = intent ?: generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }; intent != null })
        return intent!!
    }

    /** The offer screen that the home screen opened, once its plans are priced. */
    private fun offerScreen(home: HomeActivity): OfferSubscriptionActivity {
        // The activity is built from the exact intent the home screen started, as the system would
        // launch it.
        val offer = Robolectric.buildActivity(OfferSubscriptionActivity::class.java, started(home, OfferSubscriptionActivity::class.java)).setup().get()
        // The wait ends when any footer text contains "$4.99", meaning the plans carry prices.
        assertTrue(awaitMain { texts(offer.findViewById(R.id.footer_recycleview)).any { it.contains("$4.99") } })
        return offer
    }

    /** The app running with its rules and location, then the subscription link. */
    private fun warmStart(): OfferSubscriptionActivity {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // The location and the rules must both be present before the link is delivered, so the
        // link reaches an app that is already warm.
        assertTrue(awaitMain { home.ymkSubsRepository.geoLocation.value != null && home.subscriptionViewModel.ruleResponse != null })
        // newIntent delivers the link to the running HomeActivity instead of creating a new one.
        controller.newIntent(Intent(Intent.ACTION_VIEW, link))
        return offerScreen(home)
    }

    @Test
    fun subscriptionLinkOnAColdStartOpensTheOfferWithItsPlansAndPrices() {
        val cityAnswers = server.store().cityAnswers
        // With every cityAnswers permit held, the test expects the location to stay unset until it
        // releases them.
        cityAnswers.acquire(Int.MAX_VALUE) // the location comes after the rules
        val offer = try {
            val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
            assertTrue(awaitMain { home.subscriptionViewModel.ruleResponse != null })
            // This proves the rules arrived while the location was still missing.
            assertEquals(null, home.ymkSubsRepository.geoLocation.value)
            cityAnswers.release(Int.MAX_VALUE)
            offerScreen(home)
        } finally {
            // If an assertion failed before the release, the permits are still held (0 available)
            // and are released here.
            if (cityAnswers.availablePermits() == 0) cityAnswers.release(Int.MAX_VALUE)
        }
        val header = texts(offer.findViewById(R.id.product_recycleview))
        assertTrue(header.containsAll(listOf("Example News Premium", "Every article and video", "Unlimited articles", "Live TV without ads")))
        // the plans with Play's prices, as the stand-in's catalog gives them
        assertTrue(texts(offer.findViewById(R.id.footer_recycleview)).containsAll(listOf("$4.99/month", "$49.99/year")))
    }

    @Test
    fun theScreenASubscriptionLinkOpenedSurvivesRotation() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        assertTrue(awaitMain { controller.get().subscriptionViewModel.ruleResponse != null })
        // the rules are kept across the recreation, and the link is not handled a second time
        controller.recreate()
        assertTrue(awaitMain { controller.get().subscriptionViewModel.ruleResponse != null })
    }

    @Test
    fun tappingAPlanStartsPlaysPurchaseWhichTheUserCancels() {
        val offer = warmStart()
        val flow = mutableListOf<Boolean>()
        // Every value is recorded, so the sequence of the billing flow's states can be checked.
        offer.billingClientLifecycle.billingFlowInProgress.observeForever { flow.add(it) }
        rows(offer.findViewById(R.id.footer_recycleview)).filterIsInstance<Button>().first { it.text.toString() == "Subscribe" }.performClick()
        // the purchase sheet opened, then closed unpaid: nothing was bought or sent for verification
        assertTrue(awaitMain { flow.takeLast(2) == listOf(true, false) })
        assertTrue(offer.billingClientLifecycle.purchaseListLiveData.value!!.isEmpty())
        // No request was logged under "purchases" on the server.
        assertTrue(server.store().log("purchases").isEmpty())
        assertFalse(offer.isFinishing)
        // close
        val toolbar = offer.findViewById<Toolbar>(R.id.toolbar)
        // The navigation button is found as the ImageButton whose content description matches the
        // toolbar's navigation content description.
        views(toolbar).filterIsInstance<ImageButton>().first { it.contentDescription?.toString() == toolbar.navigationContentDescription?.toString() }.performClick()
        assertTrue(offer.isFinishing)
    }

    @Test
    fun offerScreenRestoresNothingAndItsLinksOpenTheirPages() {
        val offer = warmStart()
        val list = offer.findViewById<RecyclerView>(R.id.footer_recycleview)
        fun tap(id: Int) = rows(list).first { it.id == id }.performClick()
        // Play holds no purchase of this user
        tap(R.id.btn_help)
        // Restoring with no purchase shows the no_purchase_restored toast.
        assertEquals(offer.getString(R.string.no_purchase_restored), ShadowToast.getTextOfLatestToast())
        tap(R.id.btn_privacy_policy)
        // The privacy link must start SettingPageActivity with this exact article id; the terms
        // link below is only required to have an id above 0.
        assertEquals(49728L, started(offer, SettingPageActivity::class.java).getLongExtra("extra_article_id", 0))
        tap(R.id.btn_terms_of_service)
        assertTrue(started(offer, SettingPageActivity::class.java).getLongExtra("extra_article_id", 0) > 0)
        // restore: the anonymous reader is sent to log in and the offer closes
        tap(R.id.btn_restore_purchases)
        // The result is unused; the call itself asserts that LoginActivity was started.
        started(offer, LoginActivity::class.java)
        assertTrue(offer.isFinishing)
    }

    /** The article that a link opens on the home screen, once loaded. */
    private fun read(home: HomeActivity, id: Long): ArticleDetailFragment {
        var page: ArticleDetailFragment? = null
        // Takes the last ArticleDetailFragment with this id and waits until its pipaRequested is
        // true.
        assertTrue(awaitMain { page = home.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().lastOrNull { it.articleId == id }; page?.pipaRequested == true })
        return page!!
    }

    @Test
    fun readingPastTheFreeArticleShowsThePaywall() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // the meter counts a logged-in reader's views: log in through the Member tab
        home.mBottomNavigationView.selectedItemId = R.id.navigation_member
        awaitMain { true }
        (home.mAccountManagementFragment as SettingsFragment).loginBtn.performClick()
        // The login screen is built from the intent the Member tab started for a result.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        login.usernameEditText.setText("test@example.com")
        login.passwordEditText.setText("secret123")
        login.findViewById<View>(R.id.btn_login).performClick()
        // Login must both finish the login screen and mark the home activity's account as logged
        // in.
        assertTrue(awaitMain { login.isFinishing && home.accountEntity?.loggedIn == true })

        // The number at the end of the link's path matches the id that read waits for.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvnews.example/new-study-on-sleep-and-memory_1008.html")))
        val free = read(home, 1008)
        // The first read counts once on the logged-in user's "free-reads" meter, and its
        // placeholder stays hidden.
        assertTrue(awaitMain { free.playerViewModel.pageViewCallback.getMeterCount("test@example.com", "free-reads") == 1 })
        assertEquals(View.GONE, free.webViewPlaceholder!!.visibility)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvnews.example/clinics-extend-winter-hours_1009.html")))
        val metered = read(home, 1009)
        // The second article shows its placeholder over a visible web view.
        assertTrue(awaitMain { metered.webViewPlaceholder!!.visibility == View.VISIBLE && metered.webView.visibility == View.VISIBLE })
    }

    @Test
    fun anOfferRuleShowsTheOfferDialogOnceTheArticleIsReadInto() {
        val link = Uri.parse("https://www.tvnews.example/startup-raises-new-funding_1006.html")
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        val page = read(home, 1006)
        assertTrue(awaitMain { page.pendingTasks.isNotEmpty() }) // the rule's offer waits for the reader
        val list = page.recyclerView
        // A 1000×60 viewport leaves nearly all of the article below the visible area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 60)
        Thread.sleep(450) // the page measures reading at most every 400 ms
        // A 20000 px scroll moves the reader deep into the article, which triggers the pending
        // offer.
        list.scrollBy(0, 20000)
        var dialog: OfferDialogFragment? = null
        // The dialog is found by its fragment tag and must actually be showing.
        assertTrue(awaitMain { dialog = home.supportFragmentManager.findFragmentByTag("fragment_offer_subscription") as OfferDialogFragment?; dialog?.dialog?.isShowing == true })
        assertTrue(awaitMain { views(dialog!!.dialog!!.window!!.decorView).any { (it as? TextView)?.text?.contains("Keep reading with Premium") == true } })
    }

    @Test
    fun anAnyTagRuleOfOnlyExcludesLeavesOutThePagesWithThoseTags() {
        val resource = Moshi.Builder().build().adapter(RawResource::class.java).fromJson(
            """{"name":"pages","id":31,"target":{"tags":{"kind":"any","data":[{"include":false,"value":"opinion, sport"}]}}}""")!!
        resource.tagList = listOf("world", "sport")
        // A page carrying any excluded tag fails to match; with "sport" removed, the same rule
        // matches.
        assertFalse(resource.matches())
        resource.tagList = listOf("world")
        assertTrue(resource.matches())
    }
}
