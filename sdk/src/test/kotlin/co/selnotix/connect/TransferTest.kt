package co.selnotix.connect

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiTransferCallback
import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.LinesAddress

import java.math.BigDecimal

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    private val beneficiary = DapiBeneficiary(LinesAddress("1 Road", "Town", "AE"), "0123456789", "Sara", "Other Bank",
        "OTHRAEAD", "AE070331234567890123456", "AE", "Main branch", "Branch", "+971500000000")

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

    /** Launches the screen that the SDK asked for last. */
    private fun launchStartedScreen(name: String) {
        awaitThat { shadowOf(host.application).peekNextStartedActivity() != null }
        val intent = shadowOf(host.application).nextStartedActivity
        assertEquals(name, intent.component!!.shortClassName.substringAfterLast('.'))
        scenarios += ActivityScenario.launch<android.app.Activity>(intent)
    }

    @Test
    fun createTransferGoesThroughTheAccountsAndAmountScreens() {
        connection.createTransfer(toBeneficiary = beneficiary, remark = "rent")

        launchStartedScreen("DapiAccountsActivity")
        awaitThat { runCatching { compose.onNodeWithTag("AccountSelectionAction").assertIsEnabled() }.isSuccess }
        compose.onNodeWithTag("AccountSelectionAction").performClick()

        launchStartedScreen("DapiAmountActivity")
        compose.onNodeWithTag("AmountTextField").performTextInput("150")
        compose.onNodeWithTag("AmountConfirmationButton").performClick()

        awaitThat { events.any { it is DapiTransferResult.Success } }
        val success = events.filterIsInstance<DapiTransferResult.Success>().single()
        assertEquals(150.0, success.amount, 0.001)
        val account = host.server.user(connection.userID).account(success.account.id)
        assertEquals(BigDecimal("11850.00"), account.balance())
    }
}
