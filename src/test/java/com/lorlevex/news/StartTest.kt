package com.lorlevex.news

import start.resetRulesClock
import start.stopStandIn
import start.startStandIn
import app.core.AppComponent
import app.account3.playerInitCoroutine
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.awaitMain
import stubs.backend.BackendServer

/** The program's start from its manifest: MainApplication with the real component, then the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var server: BackendServer

        // A fresh process: the rules clock (static, kept between test classes) starts again.
        @JvmStatic @BeforeClass fun startBackend() {
            server = startStandIn()
            resetRulesClock()
        }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    @Test
    fun startRunsThroughTheComponentToTheDatabaseAndTheBackend() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // onCreate ran to its end with the fields the component injects
        assertTrue(app.billingClientLifecycle === (app.generatedComponent() as AppComponent).billingClientManagerProvider.get())
        val db = (app.generatedComponent() as AppComponent).postDatabaseProvider.get() as PostDatabase
        assertEquals(33, db.openHelper.readableDatabase.version)
        // AccountRepository's start sets up the anonymous account
        assertTrue(awaitMain { db.query("select count(*) from accounts where anonymous = 1 and active = 1", null).use { it.moveToFirst(); it.getInt(0) } == 1 })
        // the launcher's start fetches the paywall rules from the stand-in
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(awaitMain { app.ymkSubsRepository.rules.value != null })
        assertEquals(2, app.ymkSubsRepository.rules.value!!.schema)
        assertEquals("YOUR_PIPA_PLAN_ID", app.ymkSubsRepository.rules.value!!.planId)
    }

    @Test
    fun theProcessStartConnectsBillingAndTheForegroundRefreshesTheRules() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        resetRulesClock()
        // the process lifecycle (started by the manifest's startup provider) creates billing, which finds no purchase
        assertTrue(awaitMain { app.billingClientLifecycle.billingClient?.isReady == true && app.billingClientLifecycle.purchaseListLiveData.value?.isEmpty() == true })
        assertEquals(null, app.ymkSubsRepository.rules.value)
        // any screen that brings the app to the foreground refreshes the rules
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertTrue(awaitMain { app.ymkSubsRepository.rules.value != null })
    }

    @Test
    fun anotherStartKeepsTheOneAnonymousAccount() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val db = (app.generatedComponent() as AppComponent).postDatabaseProvider.get() as PostDatabase
        fun anonymous() = db.query("select count(*) from accounts where anonymous = 1", null).use { it.moveToFirst(); it.getInt(0) }
        assertTrue(awaitMain { anonymous() == 1 })
        runBlocking { playerInitCoroutine(app.accountRepository) }
        assertEquals(1, anonymous())
    }
}
