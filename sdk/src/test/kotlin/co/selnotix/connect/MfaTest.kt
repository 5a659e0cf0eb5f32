package co.selnotix.connect

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import co.selnotix.connect.data.models.DapiConnection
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
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = TestHost()
    private lateinit var connection: DapiConnection
    private var scenario: ActivityScenario<*>? = null
    private var outcome: Any? = null

    @Before
    fun setUp() {
        assertNull(host.start())
        connection = host.connect()
        host.server.requireMfa(connection.userID, listOf(listOf(Question("OTP", "Enter the code we sent", "text", emptyList(), "123456"))))
        connection.getIdentity({ outcome = it }, { outcome = it })
        awaitThat { shadowOf(host.application).peekNextStartedActivity() != null }
        scenario = ActivityScenario.launch<android.app.Activity>(shadowOf(host.application).nextStartedActivity)
    }

    @After
    fun tearDown() {
        scenario?.close()
        host.close()
    }

    private fun answer(code: String) {
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("OTP"))).performTextInput(code)
        compose.onNodeWithText("Confirm").performClick()
        awaitThat { outcome != null }
    }

    @Test
    fun theRightAnswerCompletesTheOperation() {
        answer("123456")
        assertEquals("Customer ${host.clientUserID}", (outcome as DapiIdentityResponse).identity.name)
    }

    @Test
    fun aWrongAnswerGivesTheServersError() {
        answer("000000")
        assertEquals("INVALID_MFA", (outcome as DapiError).type)
    }

    @Test
    fun dismissMfaCancelsTheOperation() {
        Dapi.dismissMFA()
        awaitThat { outcome != null }
        assertEquals(DapiError.USER_CANCELLED, (outcome as DapiError).type)
    }

    @Test
    fun theBackKeyCancelsTheOperation() {
        scenario!!.onActivity {
            it.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
            it.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        }
        awaitThat { outcome != null }
        assertEquals(DapiError.USER_CANCELLED, (outcome as DapiError).type)
    }
}
