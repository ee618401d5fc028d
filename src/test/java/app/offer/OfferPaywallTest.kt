package app.offer

import start.resetRulesClock
import start.stopStandIn
import start.startStandIn
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.offer2.CountDownEvent
import com.android.billingclient.api.BillingResult
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.setting.SettingPageActivity
import com.lorlevex.news.offer.OfferSubscriptionActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The paywall rules from the backend stand-in, the offer screen they lead to, with billing unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OfferPaywallTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    /** Each test (and the next class) is a fresh start of the app: the rules are fetched at most once an hour per process. */
    @Before @After fun freshProcess() { resetRulesClock() }

    /** The seed's offer action: what the rule hands to the offer screen. */
    private val seedOffer get() = server.store().rules(null).getAsJsonArray("rules")[0].asJsonObject
        .getAsJsonArray("action")[0].asJsonObject.getAsJsonObject("parameters")

    /** Home with its rules and location loaded, then the subscription deep link; the paywall event it yields. */
    private fun deepLinkEvent(): Pair<HomeActivity, CountDownEvent> {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        assertTrue(awaitMain { home.ymkSubsRepository.geoLocation.value != null && home.subscriptionViewModel.ruleResponse != null })
        var offer: CountDownEvent? = null
        home.subscriptionViewModel.mutex.observeForever { if (it?.type == 5) offer = it }
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://link.newspaper.example/x/open_subscription_page.html")))
        assertTrue(awaitMain { offer != null })
        return home to offer!!
    }

    /** HomeActivityHandler opens the offer only where Play services answer (not under Robolectric); this is its next step. */
    private fun offerIntent(): Intent {
        val (home, event) = deepLinkEvent()
        home.registrationListener.onOfferParameters(event.item!!)
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun subscriptionDeepLinkRunsTheRuleToTheOfferScreen() {
        val (home, event) = deepLinkEvent()
        assertEquals(seedOffer.get("titleText").asString, event.item!!.titleText)
        home.registrationListener.onOfferParameters(event.item!!)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(OfferSubscriptionActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("offer_parameter")!!.contains("\"productId\":\"premium_yearly\""))
    }

    @Test
    fun offerScreenListsItsOfferWithoutUnpricedProductsAndItsLinksAct() {
        val offer = Robolectric.buildActivity(OfferSubscriptionActivity::class.java, offerIntent()).setup().get()
        // Play knows none of the products: no details, so no product rows (and nothing to buy)
        offer.billingClientLifecycle.onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(0).build(), emptyList())
        assertTrue(awaitMain { offer.productAdapter!!.currentList.isNotEmpty() })
        val rows = offer.productAdapter!!.currentList
        assertEquals(seedOffer.get("titleText").asString, rows.first { it.type == 11 }.productCode)
        assertEquals(listOf("Unlimited articles", "Live TV without ads"), rows.filter { it.type == 32 }.map { it.productCode })
        // the plan section keeps its header, footer label and links, with no product row
        assertEquals(listOf(34, 34, 66), offer.footerAdapter!!.currentList.map { it.type })

        val list = offer.findViewById<RecyclerView>(R.id.product_recycleview)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        fun tap(id: Int) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(id) }.first().performClick()
        tap(R.id.btn_privacy_policy)
        val page = shadowOf(offer).nextStartedActivity
        assertEquals(SettingPageActivity::class.java.name, page.component!!.className)
        assertEquals(49728L, page.getLongExtra("extra_article_id", 0))
        // help: no purchase list was ever loaded (billing unavailable), so nothing is said
        tap(R.id.btn_help)
        assertNull(ShadowToast.getLatestToast())
        // restore: the anonymous reader is sent to log in and the offer closes
        tap(R.id.btn_restore_purchases)
        assertEquals(LoginActivity::class.java.name, shadowOf(offer).nextStartedActivity.component!!.className)
        assertTrue(offer.isFinishing)
    }
}
