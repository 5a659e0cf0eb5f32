/*
 * Tests the older WebView connect screen under Robolectric. The test launches DapiConnectActivity
 * and waits until its WebView has loaded the connect page from the stub server. It then reports a
 * visit to a login URL built by ConnectBrowser, and the screen's WebViewClient turns that visit
 * into listener calls. The listener appends every callback to events in order, so the assertions
 * compare that list. Dapi.connectListener is set only after host.start has succeeded.
 */
package co.selnotix.connect

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.components.connect.ui.DapiConnectActivity
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.base.DapiProcessor
import co.selnotix.connect.core.callbacks.OnDapiConnectListener
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.stubs.ConnectBrowser

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older connect screen (components.connect), which nothing in the program opens. */
@RunWith(RobolectricTestRunner::class)
class OldConnectScreenTest {
    private val host = TestHost()
    /**
     * The stub server's first bank supplies the bank ID and credentials for the login URLs.
     */
    private val bank = host.server.banks().first()
    /**
     * Holds connections, errors, IBANs or the "dismissed" marker, in the order the listener
     * received them.
     */
    private val events = mutableListOf<Any>()

    private val listener = object : OnDapiConnectListener {
        override fun onConnectionSuccessful(connection: DapiConnection) { events += connection }
        override fun onConnectionFailure(error: DapiError, bankID: String?) { events += error }
        override fun onBankRequest(bankName: String, iban: String) { events += iban }
        override fun onDismissed() { events += "dismissed" }
    }

    @After
    fun tearDown() = host.close()

    /** Starts the screen by its intent and gives its WebView once the connect page is loaded in it. */
    private fun open(): Pair<ActivityScenario<DapiConnectActivity>, WebView> {
        val scenario = ActivityScenario.launch<DapiConnectActivity>(Intent(host.application, DapiConnectActivity::class.java))
        var webView: WebView? = null
        // The WebView is looked up inside onActivity on each try; a non-null last loaded URL shows
        // the page load has been issued.
        awaitThat {
            scenario.onActivity { webView = it.findViewById(R.id.wv_connect) }
            webView?.let { shadowOf(it).lastLoadedUrl } != null
        }
        return scenario to webView!!
    }

    private fun ActivityScenario<DapiConnectActivity>.isFinishing(): Boolean {
        var finishing = false
        // onActivity runs the block before it returns, so the captured flag is set when it is
        // read.
        onActivity { finishing = it.isFinishing }
        return finishing
    }

    /**
     * Calls the client's history hook directly, as a real navigation would, so the screen sees the
     * URL without loading it.
     */
    private fun WebView.visit(url: String) = shadowOf(this).webViewClient.doUpdateVisitedHistory(this, url, false)

    @Test
    fun theOlderConnectScreenConnectsABankOrShowsTheError() {
        assertNull(host.start())
        Dapi.connectListener = listener

        val (scenario, webView) = open()
        val page = shadowOf(webView).lastLoadedUrl
        // The page URL is the failure message, so a wrong page shows where it pointed.
        assertTrue(page, page.startsWith(host.server.baseUrl() + "v3/connection"))
        // A wrong password makes the server reply INVALID_CREDENTIALS, which arrives as the only
        // event.
        webView.visit(ConnectBrowser.login(page, bank.bankId(), bank.username(), "wrong"))
        awaitThat { events.isNotEmpty() }
        val error = events.single() as DapiError
        assertEquals("INVALID_CREDENTIALS", error.type)
        // The error text lies outside the WebView, so it is found from the root view.
        val shown = webView.rootView.findViewById<TextView>(R.id.tv_error_msg)
        awaitThat { shown.visibility == View.VISIBLE }
        assertEquals(error.message, shown.text.toString())

        // Finishing through the processor's listener only marks the activity finishing; the
        // dismissal is reported once the scenario closes, and the listener is then cleared.
        DapiProcessor.finishConnectActivityListener!!.finishActivity()
        assertTrue(scenario.isFinishing())
        scenario.close()
        assertEquals("dismissed", events.last())
        assertNull(DapiProcessor.finishConnectActivityListener)

        events.clear()
        val (again, pageView) = open()
        // The login URL is built from the page of the first screen, with the right password this
        // time.
        pageView.visit(ConnectBrowser.login(page, bank.bankId(), bank.username(), bank.password()))
        awaitThat { again.isFinishing() }
        again.close()
        val connection = events.single() as DapiConnection
        assertEquals(bank.name(), connection.name)
        // Only the new connection is stored.
        assertEquals(listOf(connection.userID), storedConnections().map { it.userID })
    }

    @Test
    fun turningTheScreenIsNoDismissal() {
        assertNull(host.start())
        Dapi.connectListener = listener
        // The static field outlives activities and tests, so it is cleared to start from a known
        // state.
        DapiConnectActivity.connection = null

        val (scenario, _) = open()
        // Recreating destroys and rebuilds the activity; that must report nothing, while closing
        // it afterwards reports exactly one dismissal.
        scenario.recreate()
        assertEquals(emptyList<Any>(), events)
        scenario.close()
        assertEquals(listOf<Any>("dismissed"), events)
    }
}
