/*
 * Tests the Connect screen under Robolectric against the test host's server. Each test starts the
 * SDK, presents the screen, and launches the activity the SDK asked for. It then plays the web
 * page's part by handing redirect URLs, built by ConnectBrowser, to the screen view model's
 * WebView client. Every DapiConnectCallback outcome is appended to events, so tests assert on what
 * a host app would be told and in what order. Other tests cover the legal link, dismissal, the
 * back key, calls before start or without a client user ID, and the Arabic layout.
 */
package co.selnotix.connect

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiConnectCallback
import co.selnotix.connect.core.callbacks.DapiConnectResult
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiLanguage
import co.selnotix.connect.presentation.connect.DapiConnectActivity
import co.selnotix.connect.presentation.connect.DapiConnectViewModel
import co.selnotix.stubs.ConnectBrowser

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = TestHost()
    private val bank = host.server.banks().first()
    /**
     * Outcomes are kept in arrival order. onDismissed is recorded as the string "dismissed", and
     * the other outcomes as their result objects.
     */
    private val events = mutableListOf<Any>()
    private lateinit var scenario: ActivityScenario<DapiConnectActivity>

    private val callback = object : DapiConnectCallback {
        override fun onConnectionSuccessful(result: DapiConnectResult.Success) { events += result }
        override fun onConnectionFailure(result: DapiConnectResult.Error) { events += result }
        override fun onBankRequest(result: DapiConnectResult.BankRequest) { events += result }
        override fun onDismissed() { events += "dismissed" }
    }

    @After
    fun tearDown() {
        // Tests that never call present leave scenario unset, and reading an uninitialized
        // lateinit property would throw.
        if (::scenario.isInitialized) scenario.close()
        host.close()
    }

    /** Starts Dapi, presents the Connect screen and launches the activity that it asked for. */
    private fun present(bankID: String? = bank.bankId()): DapiConnectViewModel {
        // The test requires start to return null before anything else runs.
        assertNull(host.start())
        Dapi.connectCallback = callback
        Dapi.presentConnect(bankID)
        // Robolectric records a started activity instead of launching it. The intent is therefore
        // taken from the queue and launched with ActivityScenario.
        val intent = shadowOf(host.application).nextStartedActivity
        assertEquals(DapiConnectActivity::class.java.name, intent.component!!.className)
        scenario = ActivityScenario.launch(intent)
        // Redirects are fed to this view model's WebView client, not to the activity's WebView.
        // visit passes a null view, so the client must cope without one.
        return Dapi.injector!!.connectContainer!!.createConnectViewModel()
    }

    /** What the WebView would do when the page redirects. */
    private fun DapiConnectViewModel.visit(url: String) = webViewClient.doUpdateVisitedHistory(null, url, false)

    private fun DapiConnectViewModel.page() = getConnectUrl(bank.bankId()).toString()

    @Test
    fun goodCredentialsConnectTheBank() {
        val viewModel = present()

        // ConnectBrowser logs in through the connect page and yields the redirect URL. Visiting
        // that URL is what completes the connection.
        viewModel.visit(ConnectBrowser.login(viewModel.page(), bank.bankId(), bank.username(), bank.password()))

        awaitThat { events.isNotEmpty() }
        // single() also checks that exactly one outcome was reported.
        val connection = (events.single() as DapiConnectResult.Success).connection
        assertEquals(bank.name(), connection.name)
        assertEquals(host.clientUserID, connection.clientUserID)
        val connections = storedConnections()
        assertEquals(listOf(connection.userID), connections.map { it.userID })
        assertEquals(bank.swiftCode(), connections.single().swiftCode)
        // The new connection must be usable at once: reading its accounts must not give a
        // DapiError.
        val accounts = outcome { ok, fail -> connection.getAccounts(ok, fail) }
        assertTrue(accounts !is DapiError)
    }

    @Test
    fun aSuccessWithoutTheBankWhenNoneWasChosenFails() {
        val viewModel = present(null)
        val success = ConnectBrowser.login(viewModel.getConnectUrl(null).toString(), bank.bankId(), bank.username(), bank.password())

        // This strips the bankId parameter together with its leading ampersand, so
        // "?a=1&bankId=x&b=2" becomes "?a=1&b=2". The redirect then reports success for no bank.
        viewModel.visit(success.replace(Regex("&?bankId=[^&]*"), ""))

        awaitThat { events.isNotEmpty() }
        assertEquals("INVALID_CONNECTION", (events.single() as DapiConnectResult.Error).error.type)
    }

    @Test
    fun badCredentialsShowTheErrorAndItsButton() {
        val viewModel = present()

        viewModel.visit(ConnectBrowser.login(viewModel.page(), bank.bankId(), bank.username(), "wrong"))

        awaitThat { events.isNotEmpty() }
        val result = events.single() as DapiConnectResult.Error
        assertEquals("INVALID_CREDENTIALS", result.error.type)
        // The error carries the bank it belongs to.
        assertEquals(bank.bankId(), result.bankID)
        // Pressing the error screen's "Ok" button closes it, which is reported as a dismissal.
        compose.onNodeWithText("Ok").performClick()
        awaitThat { "dismissed" in events }
    }

    @Test
    fun anExchangeTokenThatTheServerRefusesFails() {
        val viewModel = present()
        val success = ConnectBrowser.login(viewModel.page(), bank.bankId(), bank.username(), bank.password())

        // The redirect stays otherwise intact, but its access code is swapped, so any failure
        // comes from exchanging that code.
        viewModel.visit(success.replace(Regex("accessCode=[^&]*"), "accessCode=forged"))

        awaitThat { events.isNotEmpty() }
        // Either error type is accepted.
        assertTrue((events.single() as DapiConnectResult.Error).error.type in setOf("UNAUTHORIZED", "INVALID_CREDENTIALS"))
    }

    @Test
    fun aPageOnAnotherHostIsIgnored() {
        val viewModel = present()
        val success = ConnectBrowser.login(viewModel.page(), bank.bankId(), bank.username(), bank.password())

        // This moves the redirect's host and port to another host and leaves the rest of the URL
        // unchanged.
        viewModel.visit(success.replace(Regex("//127\\.0\\.0\\.1:\\d+"), "//elsewhere.example"))

        // There is nothing to await here, so the looper runs for a fixed time before the test
        // checks that nothing happened.
        runMainLooper(400)
        assertTrue(events.isEmpty())
        // The server user has no access token, with null counting as length 0. That shows no
        // exchange was made for the page on the other host.
        assertEquals(0, host.server.user(Uri.parse(success).getQueryParameter("userID")).accessToken()?.length ?: 0)
    }

    @Test
    fun leavingWithABankNameAndIbanIsABankRequest() {
        val viewModel = present()

        // This redirect carries a bank name and IBAN instead of a login result.
        viewModel.visit(ConnectBrowser.requestBank(viewModel.page(), bank.bankId(), "Harbour Bank", "AE070331234567890123456"))

        awaitThat { events.any { it is DapiConnectResult.BankRequest } }
        // Data-class equality checks both fields, and the request must be the first event
        // reported.
        assertEquals(DapiConnectResult.BankRequest("Harbour Bank", "AE070331234567890123456"), events.first())
    }

    @Test
    fun theLegalLinkOpensOutsideTheSdk() {
        val viewModel = present()
        val link = ConnectBrowser.legalLink(viewModel.page(), bank.bankId())

        // This goes through shouldOverrideUrlLoading, the path taken for a tapped link, rather
        // than doUpdateVisitedHistory.
        viewModel.webViewClient.shouldOverrideUrlLoading(null, request(link))
        compose.waitForIdle()

        val opened = shadowOf(host.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The link leaves the SDK as an ACTION_VIEW intent for the legal URL constant.
        assertEquals(NetworkingConstants.DAPI_LEGAL_URL, opened.dataString)
    }

    @Test
    fun dismissConnectClosesTheScreen() {
        present()
        Dapi.dismissConnect()
        awaitThat { "dismissed" in events }
        // Dismissing through the API both reports onDismissed and finishes the activity.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun theBackKeyClosesTheScreen() {
        present()
        scenario.onActivity { it.pressBack() }
        awaitThat { "dismissed" in events }
    }

    @Test
    fun presentConnectBeforeStartOpensNothing() {
        // Dapi was never started here, so presentConnect must start no activity. The 200 ms of
        // looper time lets any posted work run before the check.
        Dapi.presentConnect()
        runMainLooper(200)
        assertNull(shadowOf(host.application).nextStartedActivity)
    }

    @Test
    fun presentConnectWithoutAClientUserIDFails() {
        assertNull(host.start(clientUserID = null))
        // With no client user ID, the call throws instead of reporting through the callback, and
        // the exact message is part of what is checked.
        val error = assertThrows(IllegalStateException::class.java) { Dapi.presentConnect() }
        assertEquals("DapiError: Dapi#clientUserID must NOT be null", error.message)
    }

    @Test
    fun inArabicTheScreenIsArabicAndMirrored() {
        // The language is set before present so that the screen is built with it.
        Dapi.configurations.language = DapiLanguage.AR
        present()
        scenario.onActivity { assertEquals(View.LAYOUT_DIRECTION_RTL, it.resources.configuration.layoutDirection) }
        // The string is resolved under an "ar" locale, so the check follows the app's Arabic
        // resource rather than fixed text.
        val arabic = host.application.createConfigurationContext(
            android.content.res.Configuration(host.application.resources.configuration).apply { setLocale(java.util.Locale("ar")) }
        ).getString(R.string.co_selnotix_info_bank_connections_made_simple)
        compose.onNodeWithText(arabic).assertExists()
    }

    /**
     * This builds a main-frame GET request with a user gesture and no headers, as a tapped link
     * would produce.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
