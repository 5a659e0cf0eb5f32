/*
 * Tests the older View transfer screens. DapiAccountsActivity is launched with an intent carrying
 * the stored connection, a beneficiary, a remark and an optional amount, and it lists the stub
 * server's accounts. Choosing an account and pressing Continue without an amount asks for
 * DapiNumPadActivity; the test takes that intent and launches it. The result then appears on the
 * screen that sent the transfer. scenarios keeps the screens in launch order, so index 0 is the
 * account list and index 1 the number pad. events records the transfer listener's calls, and the
 * stub server's balances show whether money moved.
 */
package co.selnotix.connect

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsActivity
import co.selnotix.connect.core.base.ConnectionProcessor
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.OnDapiTransferListener
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.mfa.ui.fragments.FragmentResult

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older View screens (components/autoflow): the account list, the number pad and the result page. */
@RunWith(RobolectricTestRunner::class)
class OldTransferScreensTest {
    private val host = TestHost()
    private lateinit var connection: DapiConnection
    private val events = mutableListOf<Any>()
    private val scenarios = mutableListOf<ActivityScenario<*>>()
    /**
     * The latest account list, kept so tests can check whether it is finishing and read its result
     * texts.
     */
    private lateinit var accounts: Activity

    @Before
    fun setUp() {
        assertNull(host.start())
        connection = host.connect()
        Dapi.transferListener = object : OnDapiTransferListener {
            override fun willTransferAmount(amount: Double, senderAccount: DapiAccountsResponse.DapiAccount) { events += "will" }
            override fun onTransferSuccess(account: DapiAccountsResponse.DapiAccount, amount: Double, reference: String?, operationID: String?) { events += amount }
            override fun onTransferFailure(account: DapiAccountsResponse.DapiAccount?, error: DapiError) { events += error }
            override fun onUiDismissed() { events += "dismissed" }
        }
    }

    @After
    fun tearDown() {
        scenarios.forEach { it.close() }
        host.close()
    }

    private fun launch(intent: Intent): Activity {
        var activity: Activity? = null
        // onActivity runs before it returns, so the captured activity is set; the scenario is kept
        // for closing, recreating or destroying.
        scenarios += ActivityScenario.launch<Activity>(intent).onActivity { activity = it }
        return activity!!
    }

    /** The account list's intent, with the extras its code reads (the stored connection, a beneficiary, a remark). */
    private fun accountsIntent(stored: (InternalDapiConnection) -> InternalDapiConnection = { it }): Intent {
        // The connection is fetched back from storage; the stored parameter lets a test alter it
        // before it goes into the intent.
        val retrieved = await<InternalDapiConnection> { done ->
            ConnectionProcessor.processInternalConnectionRetrieval(connection, done) { throw AssertionError(it.toString()) }
        }
        return Intent(host.application, DapiAccountsActivity::class.java)
            .putExtra("DAPI_CONNECTION", stored(retrieved)).putExtra("BENEFICIARY", beneficiary()).putExtra("REMARK", "rent")
    }

    /** The account list, once it lists the fetched accounts. */
    private fun openAccounts(amount: Double? = null): Activity {
        val intent = accountsIntent()
        amount?.let { intent.putExtra("AMOUNT", it) }
        // Rows show "**" and the last four digits, so an account number ending 4321 shows
        // "**4321"; the list keeps the server's order.
        val expected = host.server.user(connection.userID).accounts().map { "**" + it.number().takeLast(4) }
        accounts = launch(intent)
        // Equal lists show the fetch has finished and every account is bound.
        awaitThat { accountNumbers(accounts) == expected }
        return accounts
    }

    private fun accountNumbers(activity: Activity): List<String> {
        // Before layout the list may be missing, which counts as no rows.
        val list = activity.findViewById<RecyclerView>(R.id.rv_accounts) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_account_number)?.text?.toString() }
    }

    /** The savings account (the second row) chosen and Continue pressed with no amount: the number pad opens for it (alone: as presentNumPad opens it, no account list behind). */
    private fun openNumPad(alone: Boolean = false): Activity {
        // Adapter position 2 holds accounts()[1], as asserted below, so one position comes before
        // the first account.
        openAccounts().findViewById<RecyclerView>(R.id.rv_accounts).findViewHolderForAdapterPosition(2)!!.itemView.tap()
        accounts.findViewById<View>(R.id.btn_accounts_continue).tap()
        awaitThat { shadowOf(host.application).peekNextStartedActivity() != null }
        val intent = shadowOf(host.application).nextStartedActivity
        // Compared by simple class name, since the activity is only reached through its intent.
        assertEquals("DapiNumPadActivity", intent.component!!.shortClassName.substringAfterLast('.'))
        val chosen = intent.getSerializableExtra("ACCOUNT") as DapiAccountsDTO.DapiAccount
        assertEquals(host.server.user(connection.userID).accounts()[1].id(), chosen.id)
        // Without this extra the number pad takes itself to be alone, with no account list behind
        // it.
        if (alone) intent.removeExtra("IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK")
        return launch(intent)
    }

    /** A finger's tap, which a disabled view takes without a click. */
    private fun View.tap() {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // Lets the handlers posted by the touch run before the caller checks the result.
        runMainLooper(50)
    }

    /** Back; Robolectric leaves the end of a finishing activity to the test. */
    private fun leave(scenario: ActivityScenario<*>) {
        scenario.onActivity { it.pressBack(); assertTrue(it.isFinishing) }
        // Moving to DESTROYED runs the teardown that reports the dismissal.
        scenario.moveToState(Lifecycle.State.DESTROYED)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Balances as strings with two decimals, in account order.
     */
    private fun balances() = host.server.user(connection.userID).accounts().map { it.balance().toString() }

    @Test
    fun theNumPadSendsTheAmountFromTheChosenAccountAndTheResultShowsIt() {
        val numPad = openNumPad()
        numPad.findViewById<EditText>(R.id.et_numpad).setText("150")
        numPad.findViewById<View>(R.id.btn_send).tap()

        awaitThat { numPad.text(R.id.tv_error_title) == "Transfer Successful" }
        assertEquals(listOf("will", 150.0), events)
        // 150 came out of the chosen second account: 48012.50 - 150 = 47862.50, while the first
        // stays at 12000.00.
        assertEquals(listOf("12000.00", "47862.50"), balances())

        // OK closes both screens, which then report no second dismissal.
        numPad.findViewById<View>(R.id.btn_ok).tap()
        assertTrue(numPad.isFinishing && accounts.isFinishing)
        // Destroying both screens gives a single dismissal after the result.
        scenarios.forEach { it.moveToState(Lifecycle.State.DESTROYED) }
        assertEquals(listOf("will", 150.0, "dismissed"), events)
    }

    @Test
    fun anAmountOverTheMaximumSendsNothingAndLeavingWithoutAResultReportsTheDismissal() {
        val numPad = openNumPad()
        numPad.findViewById<EditText>(R.id.et_numpad).setText("60000")
        numPad.findViewById<View>(R.id.btn_send).tap()

        assertEquals("Maximum amount", numPad.text(R.id.tv_minimum_or_maximum_text))
        // Neither balance changed, so the over-maximum amount sent nothing.
        assertEquals(listOf("12000.00", "48012.50"), balances())

        // The account list is still behind the number pad, so only leaving that one reports.
        leave(scenarios[1])
        assertEquals(emptyList<Any>(), events)
        leave(scenarios[0])
        assertEquals(listOf("dismissed"), events)
    }

    @Test
    fun turningTheScreenRecreatesTheAccountListWithoutReportingADismissal() {
        openAccounts()
        // Recreating the list must not be taken for leaving it.
        scenarios[0].recreate()
        runMainLooper(100)
        assertEquals(emptyList<Any>(), events)
    }

    @Test
    fun turningTheScreenRecreatesALoneNumPadWithoutReportingADismissal() {
        // The number pad is launched without the account list behind it, so its own recreate path
        // is the one under test.
        openNumPad(alone = true)
        scenarios[1].recreate()
        runMainLooper(100)
        assertEquals(emptyList<Any>(), events)
    }

    @Test
    fun withNoMinimumInTheAppConfigTheNumPadOpensEmpty() {
        // Cleared on the shared config after start, before the screen reads it.
        Dapi.appConfig!!.minTransferAmount = null
        assertEquals("", openNumPad().findViewById<EditText>(R.id.et_numpad).text.toString())
    }

    @Test
    fun aDemoConnectionWhoseSecretCannotBeReadReportsTheFailure() {
        // A blank userSecret with isDemo set makes the list fail at once: one INVALID_CONNECTION
        // reaches the listener and its message shows.
        accounts = launch(accountsIntent { it.copy(userSecret = "", isDemo = true) })
        runMainLooper(100)
        assertEquals("INVALID_CONNECTION", (events.single() as DapiError).type)
        assertEquals("Invalid bank connection", accounts.text(R.id.tv_result_error_msg))
    }

    @Test
    fun withAnAmountGivenContinueOnTheAccountListSendsTheTransfer() {
        // With AMOUNT set and no row tapped, Continue sends at once; the balances show it came
        // from the first account: 12000.00 - 200 = 11800.00.
        openAccounts(amount = 200.0).findViewById<View>(R.id.btn_accounts_continue).tap()

        awaitThat { accounts.text(R.id.tv_error_title) == "Transfer Successful" }
        assertEquals(listOf("will", 200.0), events)
        assertEquals(listOf("11800.00", "48012.50"), balances())
    }

    @Test
    fun theOtherPartsResultPageShowsTheReferenceAndClosesOnItsButton() {
        // FragmentResult runs in a plain FragmentActivity inside a NavHostFragment whose graph has
        // only that destination.
        val scenario = ActivityScenario.launch(FragmentActivity::class.java).also { scenarios += it }
        scenario.onActivity { activity ->
            val navHost = NavHostFragment()
            // commitNow attaches the host at once, so its navController exists for the graph
            // below.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, navHost).commitNow()
            val graph = navHost.navController.createGraph("result") { fragment<FragmentResult>("result") }
            // REFERENCE travels as the start destination's arguments, which the fragment shows.
            navHost.navController.setGraph(graph, bundleOf("REFERENCE" to "REF1"))
        }
        // Lets the fragment's view be created before its texts are read.
        runMainLooper(100)

        scenario.onActivity { activity ->
            assertEquals("Transfer Successful", activity.text(R.id.tvTitle))
            assertEquals("Your transfer has been successful\nreference: REF1", activity.text(R.id.tvMsg))
            activity.findViewById<View>(R.id.btnResult).tap()
            // The button finishes the host activity, and the listener gets one dismissal.
            assertTrue(activity.isFinishing)
        }
        assertEquals(listOf("dismissed"), events)
    }
}
