/*
 * Drives the Compose MFA screen against the stub server under Robolectric. Each test connects a
 * user through TestHost and, for the default bank, makes the server demand an OTP round for that
 * user. It then requests the identity and launches the activity the SDK asked to start, so the
 * compose rule can find its nodes. Both identity callbacks write to outcome, and every test waits
 * for it before casting it to the expected result or error.
 */
package co.selnotix.connect

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.stubs.Question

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
class MfaTest {
    /**
     * An empty rule launches nothing itself; it attaches to whichever Compose activity
     * openMfaScreen launches through the scenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = TestHost()
    private var scenario: ActivityScenario<*>? = null
    /**
     * Null while the operation is pending, then either a DapiIdentityResponse or a DapiError,
     * because one lambda serves both callbacks.
     */
    private var outcome: Any? = null

    @Before
    fun setUp() {
        // start returns null when the host came up; any other value fails the setup and shows that
        // value.
        assertNull(host.start())
    }

    @After
    fun tearDown() {
        scenario?.close()
        host.close()
    }

    /** Asks the identity of a new user at the bank (by default one asked for an OTP) and opens the MFA screen it starts. */
    private fun askIdentity(bankId: String? = null) {
        val connection = host.connect(bankId)
        // A named bank gets no round set up here, so its questions are whatever the stub server
        // gives that bank.
        if (bankId == null) {
            // One round with one question; the last field is the accepted answer, so "123456"
            // succeeds and "000000" gives INVALID_MFA.
            host.server.requireMfa(connection.userID, listOf(listOf(Question("OTP", "Enter the code we sent", "text", emptyList(), "123456"))))
        }
        connection.getIdentity({ outcome = it }, { outcome = it })
        openMfaScreen()
    }

    private fun openMfaScreen() {
        // The SDK starts the screen through the application context, which Robolectric only
        // records, so the test waits for the intent and launches it itself.
        awaitThat { shadowOf(host.application).peekNextStartedActivity() != null }
        // A screen that finished is gone, as the system destroys it
        scenario?.close()
        // nextStartedActivity takes the recorded intent off the queue, so a second call waits for
        // the intent of the next round.
        scenario = ActivityScenario.launch<android.app.Activity>(shadowOf(host.application).nextStartedActivity)
    }

    /** Types the answer into the field of the question with this tag. */
    private fun type(tag: String, answer: String) {
        // Scrolling first brings the tagged question into the composed part of the MFAInput
        // container, so its field can be found.
        compose.onNodeWithTag("MFAInput").performScrollToNode(hasTestTag(tag))
        // Matching the text-accepting node under the tagged question works whether the tag sits on
        // the field or on a wrapper around it.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag(tag))).performTextInput(answer)
    }

    private fun confirm() {
        compose.onNodeWithTag("MFAInput").performScrollToNode(hasText("Confirm"))
        compose.onNodeWithText("Confirm").performClick()
    }

    private fun answer(code: String) {
        askIdentity()
        type("OTP", code)
        confirm()
        // The answer reaches the server asynchronously, so the result is awaited before any
        // assertion.
        awaitThat { outcome != null }
    }

    @Test
    fun theRightAnswerCompletesTheOperation() {
        answer("123456")
        // The stub server names the customer after the client user ID.
        assertEquals("Customer ${host.clientUserID}", (outcome as DapiIdentityResponse).identity.name)
    }

    @Test
    fun aWrongAnswerGivesTheServersError() {
        answer("000000")
        assertEquals("INVALID_MFA", (outcome as DapiError).type)
    }

    @Test
    fun aSecondRoundOpensTheScreenAgainWithEachKindOfQuestion() {
        // This bank asks in two rounds: an OTP and a security question, then an option chosen by
        // its text, a captcha and a confirmation.
        askIdentity("MARBLE_GATE_BANK")
        type("OTP", "123456")
        type("SecurityQuestion", "Cedar Hill")
        confirm()
        // Confirming the first round makes the SDK start the screen again, so its new intent is
        // launched.
        openMfaScreen()
        compose.onNodeWithText("Old Town Branch").performClick()
        type("Captcha", "K7P4Q")
        compose.onNodeWithTag("MFAInput").performScrollToNode(hasTestTag("Confirmation"))
        // The confirmation question has no field; only its message text is checked before
        // continuing.
        compose.onNodeWithText("Approve this request in the bank's mobile app, then continue").assertExists()
        confirm()
        awaitThat { outcome != null }
        assertEquals("Customer ${host.clientUserID}", (outcome as DapiIdentityResponse).identity.name)
    }

    @Test
    fun theInstructionPagesComeFirstForTheirBanks() {
        askIdentity("EBILAEAD")
        compose.onNodeWithTag("MFAInstructions").assertExists()
        // The number of instruction pages is not fixed, so Continue is pressed until none is left;
        // advancing the clock lets each page change finish.
        while (compose.onAllNodes(hasTestTag("MFAInstructions")).fetchSemanticsNodes().isNotEmpty()) {
            compose.onNodeWithText("Continue").performClick()
            compose.mainClock.advanceTimeBy(1_000)
        }
        type("OTP", "654321")
        confirm()
        awaitThat { outcome != null }
        assertEquals("Customer ${host.clientUserID}", (outcome as DapiIdentityResponse).identity.name)
    }

    @Test
    fun dismissMfaCancelsTheOperation() {
        askIdentity()
        // Called from outside the screen, dismissMFA ends the pending operation with
        // USER_CANCELLED.
        Dapi.dismissMFA()
        awaitThat { outcome != null }
        assertEquals(DapiError.USER_CANCELLED, (outcome as DapiError).type)
    }

    @Test
    fun theBackKeyCancelsTheOperation() {
        askIdentity()
        // Back goes through the activity on the main thread and has the same effect as dismissMFA.
        scenario!!.onActivity { it.pressBack() }
        awaitThat { outcome != null }
        assertEquals(DapiError.USER_CANCELLED, (outcome as DapiError).type)
    }
}
