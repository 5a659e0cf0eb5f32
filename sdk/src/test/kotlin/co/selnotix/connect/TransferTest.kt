/*
 * Drives a connected user's transfers from the SDK call through to the balance that the
 * StandInServer keeps. setUp starts Dapi, makes a connection and installs a transfer callback that
 * appends every result to events in the order delivered, with "dismissed" for onUiDismissed. When
 * the account or the amount is left out, the SDK asks for DapiAccountsActivity or
 * DapiAmountActivity. Robolectric only records those intents, so launchStartedScreen launches each
 * one through ActivityScenario, and the compose rule works its UI by test tag. When every argument
 * is given, no screen is asked for. The accounts here start at 12000, so a 150 transfer leaves
 * 11850.
 */
package co.selnotix.connect

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.core.base.DCPI
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiTransferResultManipulationCallback
import co.selnotix.connect.core.callbacks.DapiTransferCallback
import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.core.callbacks.DapiAccountSelectionResult
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiConnection

import java.math.BigDecimal

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TransferTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = TestHost()
    private lateinit var connection: DapiConnection
    private val events = mutableListOf<Any>()
    /**
     * Closed first in tearDown, before host.close destroys Dapi and stops the server.
     */
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    private val beneficiary = beneficiary()

    @Before
    fun setUp() {
        assertNull(host.start())
        connection = host.connect()
        Dapi.transferCallback = object : DapiTransferCallback {
            override fun willTransferAmount(result: DapiTransferResult.PreTransfer) { events += result }
            override fun onTransferSuccess(result: DapiTransferResult.Success) { events += result }
            override fun onTransferFailure(result: DapiTransferResult.Error) { events += result }
            override fun onUiDismissed() { events += "dismissed" }
        }
    }

    @After
    fun tearDown() {
        scenarios.forEach { it.close() }
        host.close()
    }

    /** On the Accounts screen that the SDK asked for: waits for the accounts, then presses Send. */
    private fun pressSend() {
        launchStartedScreen("DapiAccountsActivity")
        // Waits until the Send button is enabled once the accounts have loaded; runCatching turns
        // a failed assertion into false so the looper keeps stepping.
        awaitThat { runCatching { compose.onNodeWithTag("AccountSelectionAction").assertIsEnabled() }.isSuccess }
        compose.onNodeWithTag("AccountSelectionAction").performClick()
    }

    /** On the Amount screen that the SDK asked for: types the amount and confirms it. */
    private fun enterAmount(amount: String) {
        launchStartedScreen("DapiAmountActivity")
        compose.onNodeWithTag("AmountTextField").performTextInput(amount)
        compose.onNodeWithTag("AmountConfirmationButton").performClick()
    }

    /** Launches the screen that the SDK asked for last. */
    private fun launchStartedScreen(name: String) {
        // The peek leaves the intent in place; nextStartedActivity then takes it off, so the next
        // call sees the next screen asked for.
        awaitThat { shadowOf(host.application).peekNextStartedActivity() != null }
        val intent = shadowOf(host.application).nextStartedActivity
        // Compares only the simple class name, whatever package the screen is in.
        assertEquals(name, intent.component!!.shortClassName.substringAfterLast('.'))
        scenarios += ActivityScenario.launch<android.app.Activity>(intent)
    }

    @Test
    fun createTransferGoesThroughTheAccountsAndAmountScreens() {
        connection.createTransfer(toBeneficiary = beneficiary, remark = "rent")

        pressSend()

        enterAmount("150")

        awaitThat { events.any { it is DapiTransferResult.Success } }
        val success = events.filterIsInstance<DapiTransferResult.Success>().single()
        assertEquals(150.0, success.amount, 0.001)
        val account = host.server.user(connection.userID).account(success.account.id)
        // 12000 less 150. assertEquals uses BigDecimal.equals, which also compares scale, so the
        // expected value keeps two decimals.
        assertEquals(BigDecimal("11850.00"), account.balance())
    }

    private fun result(): Any {
        // Waits for the first final answer, skipping the PreTransfer that willTransferAmount
        // records before it.
        awaitThat { events.any { it is DapiTransferResult.Success || it is DapiTransferResult.Error } }
        return events.first { it is DapiTransferResult.Success || it is DapiTransferResult.Error }
    }

    @Test
    fun createTransferWithEverythingGivenOpensNoScreen() {
        val account = connection.firstAccount()
        connection.createTransfer(account, beneficiary, 200.0, "rent")

        assertEquals(200.0, (result() as DapiTransferResult.Success).amount, 0.001)
        // No recorded intent: with the account, beneficiary and amount all given, no screen was
        // asked for.
        assertNull(shadowOf(host.application).peekNextStartedActivity())
        assertEquals(BigDecimal("11800.00"), host.server.user(connection.userID).account(account.id).balance())
    }

    @Test
    fun createTransferWithoutTheBeneficiaryThatTheAppConfigAsksFor() {
        connection.createTransfer(connection.firstAccount(), null, 10.0)
        assertEquals(DapiError.INVALID_BENEFICIARY, (result() as DapiTransferResult.Error).error.type)
    }

    @Test
    fun createTransferOfMoreThanTheBalanceFails() {
        // 40000 is under the 50000 maximum but over the 12000 balance, so only the balance can
        // refuse it.
        connection.createTransfer(connection.firstAccount(), beneficiary, 40000.0)
        assertEquals(DapiError.INSUFFICIENT_FUNDS, (result() as DapiTransferResult.Error).error.type)
    }

    @Test
    fun aBeneficiaryThatTheServerRefusesFails() {
        // Leaves null the fields that beneficiary() fills with an address, a name and others, and
        // the server refuses the result.
        val nameless = DapiBeneficiary(null, "0123456789", null, "Other Bank", "OTHRAEAD", null, "AE", null, null, null)
        connection.createTransfer(connection.firstAccount(), nameless, 10.0)
        assertEquals(DapiError.INVALID_BENEFICIARY, (result() as DapiTransferResult.Error).error.type)
    }

    @Test
    fun anAmountOverTheMaximumShowsTheMessageAndSendsNothing() {
        // The account is given and the amount is not, so only the Amount screen is asked for.
        connection.createTransfer(connection.firstAccount(), beneficiary, null, "rent")

        launchStartedScreen("DapiAmountActivity")
        // 60000 is over the app config's 50000 maximum, so the error text shows and confirming
        // sends nothing.
        compose.onNodeWithTag("AmountTextField").performTextInput("60000")
        compose.onNodeWithTag("AmountValueErrorText").assertExists()
        compose.onNodeWithTag("AmountConfirmationButton").performClick()

        assertTrue(events.none { it is DapiTransferResult.PreTransfer })
        assertEquals(BigDecimal("12000.00"), host.server.user(connection.userID).accounts()[0].balance())
    }

    @Test
    fun withoutLimitsInTheAppConfigTheAmountScreenTakesAnyAmount() {
        // Edits the global appConfig in place; host.close destroys Dapi, which clears appConfig,
        // so the change ends with the test.
        Dapi.appConfig!!.maxTransferAmount = null
        Dapi.appConfig!!.minTransferAmount = null
        connection.createTransfer(connection.firstAccount(), beneficiary, null, "rent")

        enterAmount("150")

        assertEquals(150.0, (result() as DapiTransferResult.Success).amount, 0.001)
    }

    @Test
    fun wireTransferAchPullAndCardLoadWithEverythingGiven() {
        val account = connection.firstAccount()
        val user = host.server.user(connection.userID)
        val wire = wireBeneficiary()

        connection.createWireTransfer(account, wire, 100.0, "wire")
        assertTrue(result() is DapiTransferResult.Success)
        // Cleared so that result() returns the next call's answer, not this one.
        events.clear()
        connection.createACHPullTransfer("top up", account, 50.0)
        assertTrue(result() is DapiTransferResult.Success)
        events.clear()
        connection.nymcardLoadFunds(user.cards()[0].id(), account, beneficiary, 25.0)
        assertTrue(result() is DapiTransferResult.Success)

        // 12000, less the 100 wire, plus the 50 pulled in by ACH, less the 25 card load, gives
        // 11925.
        assertEquals(BigDecimal("11925.00"), user.account(account.id).balance())
    }

    @Test
    fun presentAccountSelectionGivesThePickedAccount() {
        var selected: DapiAccountSelectionResult.Success? = null
        connection.presentAccountSelection(object : DapiAccountSelectionCallback {
            override fun onSelected(result: DapiAccountSelectionResult.Success) { selected = result }
            override fun onFailure(result: DapiAccountSelectionResult.Error) {}
            override fun onDismissed() {}
        })

        // Account selection goes through the same Accounts screen and Send button as a transfer.
        pressSend()

        awaitThat { selected != null }
        assertEquals(host.server.user(connection.userID).accounts()[0].id(), selected!!.account.id)
    }

    @Test
    fun dismissTransferClosesTheTransferScreens() {
        connection.createTransfer(toBeneficiary = beneficiary)
        launchStartedScreen("DapiAccountsActivity")

        // Dismissing from code is expected to end in onUiDismissed, recorded as "dismissed".
        Dapi.dismissTransfer()

        awaitThat { "dismissed" in events }
    }

    /** A transfer with its amount, sent from the Accounts screen's Send button. */
    private fun sendFromTheAccountsScreen() {
        // No account but an amount, so only the Accounts screen is asked for, and Send starts the
        // transfer.
        connection.createTransfer(null, beneficiary, 100.0, "rent")
        pressSend()
        awaitThat { events.any { it is DapiTransferResult.Success } }
    }

    @Test
    fun dcpiChangesTheTextOnTheOpenResultCard() {
        sendFromTheAccountsScreen()
        compose.onNodeWithTag("TransferResult").assertExists()

        DCPI.setTransferSuccessMessage("Rent paid, thank you")

        // The card is already open when DCPI changes the text; substring matching allows for other
        // text on the card.
        compose.onNodeWithText("Rent paid, thank you", substring = true).assertExists()
    }

    @Test
    fun aManipulationCallbacksTextTakesThePlaceOfTheMessage() {
        Dapi.transferCallback = object : DapiTransferResultManipulationCallback {
            override fun willTransferAmount(result: DapiTransferResult.PreTransfer) {}
            override fun onTransferSuccess(result: DapiTransferResult.Success) { events += result }
            override fun onTransferFailure(result: DapiTransferResult.Error) { events += result }
            override fun onUiDismissed() {}
            // The returned text replaces the success message; 100.0 becomes "Sent 100 to Sara"
            // through toInt.
            override fun onTransferSuccessResult(result: DapiTransferResult.Success) = "Sent ${result.amount.toInt()} to Sara"
            override fun onTransferErrorResult(result: DapiTransferResult.Error): String? = null
        }

        sendFromTheAccountsScreen()

        compose.onNodeWithText("Sent 100 to Sara", substring = true).assertExists()
    }

    @Test
    fun withoutTheSuccessfulResultTheScreensCloseAtOnce() {
        Dapi.configurations.showTransferSuccessfulResult = false

        sendFromTheAccountsScreen()

        // Each try also moves the Compose clock on by one frame, so closing that depends on time
        // can go on.
        awaitThat { compose.mainClock.advanceTimeByFrame(); "dismissed" in events }
        compose.onNodeWithTag("TransferResult").assertDoesNotExist()
    }

    @Test
    fun theAddBankButtonOpensTheConnectScreen() {
        Dapi.configurations.showAddButton = true
        connection.createTransfer(toBeneficiary = beneficiary)
        launchStartedScreen("DapiAccountsActivity")

        compose.onNodeWithTag("AddBankConnectionAction").performClick()

        // Pressing the add button asks for the connect screen, which launchStartedScreen checks by
        // name.
        launchStartedScreen("DapiConnectActivity")
    }

    @Test
    fun accountSelectionIsRefusedWhileATransferScreenIsOpen() {
        connection.createTransfer(toBeneficiary = beneficiary)
        launchStartedScreen("DapiAccountsActivity")
        var refusal: DapiAccountSelectionResult.Error? = null

        connection.presentAccountSelection(object : DapiAccountSelectionCallback {
            override fun onSelected(result: DapiAccountSelectionResult.Success) {}
            override fun onFailure(result: DapiAccountSelectionResult.Error) { refusal = result }
            override fun onDismissed() {}
        })

        awaitThat { refusal != null }
        assertEquals("INVALID_OPERATION", refusal!!.error.type)
    }

    @Test
    fun theUpdateButtonFetchesTheAccountsAgain() {
        connection.createTransfer(toBeneficiary = beneficiary)
        launchStartedScreen("DapiAccountsActivity")
        // The screen shows the 12000 balance; a direct 50 transfer follows while the screen stays
        // open.
        compose.onNodeWithText("AED 12,000", substring = true).assertExists()
        connection.createTransfer(connection.firstAccount(), beneficiary, 50.0)
        result()

        compose.onNodeWithText("Update").performClick()

        // Update fetches the accounts again, so 12000 less 50 shows as AED 11,950 once the answer
        // arrives; the check is polled because the fetch finishes later.
        awaitThat { compose.mainClock.advanceTimeByFrame(); runCatching { compose.onNodeWithText("AED 11,950", substring = true).assertExists() }.isSuccess }
    }

    @Test
    fun createWireTransferGoesThroughTheScreensToo() {
        val wire = wireBeneficiary()
        connection.createWireTransfer(toWireBeneficiary = wire, remark = "wire")

        pressSend()
        enterAmount("75")

        assertEquals(75.0, (result() as DapiTransferResult.Success).amount, 0.001)
        // The wire beneficiary is stored on the server under the name that wireBeneficiary() gives
        // first.
        assertEquals(listOf("John Doe"), host.server.user(connection.userID).wireBeneficiaries().map { it.name() })
    }

    @Test
    fun withoutTheErrorResultTheScreensCloseOnAFailure() {
        Dapi.configurations.showTransferErrorResult = false
        // 40000 is over the balance. The account is left out, so the Accounts screen opens first.
        connection.createTransfer(null, beneficiary, 40000.0, "too much")
        pressSend()

        assertEquals(DapiError.INSUFFICIENT_FUNDS, (result() as DapiTransferResult.Error).error.type)
        // With the error result off, the screens close and "dismissed" follows the error.
        awaitThat { compose.mainClock.advanceTimeByFrame(); "dismissed" in events }
    }
}
