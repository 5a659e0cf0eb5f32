/*
 * Tests the older View-based MFA screen and the error processor. openMfa builds an identity
 * request by hand and sends it to the stub server through the networking source. It parses the MFA
 * challenge from the reply and passes it to handleMFA, which asks for DapiMfaActivity; the test
 * launches that intent. The screen's RecyclerView has one row per question, and answer fills those
 * rows by position. outcome receives either callback's value: a raw JSON string on success or a
 * DapiError on failure.
 */
package co.selnotix.connect

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario

import co.selnotix.connect.components.mfa.adapters.AdapterMFAUserInputs
import co.selnotix.connect.components.mfa.ui.DapiMfaActivity
import co.selnotix.connect.core.base.ConnectionProcessor
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.base.DapiProcessor
import co.selnotix.connect.data.endpoint_models.DapiUserInputs
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.IdentityRequest
import co.selnotix.connect.utils.helpers.ErrorProcessor
import co.selnotix.connect.utils.helpers.handleMFA
import co.selnotix.stubs.Question

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import retrofit2.HttpException
import retrofit2.Response

/** The older MFA screen (components.mfa.ui.DapiMfaActivity), opened by handleMFA for an identity request. */
@RunWith(RobolectricTestRunner::class)
class OldMfaScreenTest {
    private val host = TestHost()
    private var scenario: ActivityScenario<DapiMfaActivity>? = null
    private var outcome: Any? = null

    @Before
    fun setUp() {
        assertNull(host.start())
    }

    @After
    fun tearDown() {
        scenario?.close()
        host.close()
    }

    /** Sends a new user's identity request (at the default bank: a code and a security question); its answer asks the questions and handleMFA opens the screen. */
    private fun openMfa(bankId: String? = null) {
        val connection = host.connect(bankId)
        if (bankId == null) {
            // Two questions in one round; the last field of each is the answer the server accepts.
            host.server.requireMfa(connection.userID, listOf(listOf(
                Question("OTP", "Enter the code we sent", "text", emptyList(), "123456"),
                Question("secretQuestion", "Your first school?", "text", emptyList(), "Cedar Hill"))))
        }
        // await turns the callback into a returned value; the failure callback throws so the test
        // fails with the error text.
        val internal: InternalDapiConnection = await { done ->
            ConnectionProcessor.processInternalConnectionRetrieval(connection, { done(it) }, { throw AssertionError(it.toString()) })
        }
        val networkingSource = Dapi.injector!!.injectNetworkingSource()
        // The empty callbacks are never needed: the request only supplies its body and mfaBody,
        // and it is sent through resumeJob below.
        val request = IdentityRequest(internal, DapiProcessor.scope, networkingSource, {}, {})
        val body = request.body()
        // This first reply is the MFA challenge, carrying userInputs, operationID and an optional
        // hlAPIStep, not the identity.
        val first: ResponseBody = await { done -> networkingSource.resumeJob(body, { done(it) }, { throw AssertionError(it.toString()) }) }
        val json = JSONObject(first.string())
        // A TypeToken keeps the element type that a plain ArrayList class would lose to erasure.
        val inputs: ArrayList<DapiUserInputs> = Gson().fromJson(json.get("userInputs").toString(), object : TypeToken<ArrayList<DapiUserInputs>>() {}.type)
        // The request's maps are cast to the HashMap types handleMFA takes; optString gives an
        // empty string when hlAPIStep is absent.
        @Suppress("UNCHECKED_CAST")
        handleMFA(ErrorProcessor, body as HashMap<String, Any>, request.mfaBody() as HashMap<String, String>, inputs,
            json.getString("operationID"), json.optString("hlAPIStep"), { outcome = it }, { outcome = it })
        // handleMFA only records the intent under Robolectric, so the test launches it.
        scenario = ActivityScenario.launch(shadowOf(host.application).nextStartedActivity)
    }

    private fun <T : View> view(id: Int): T {
        var view: T? = null
        // onActivity runs before it returns, so the view is set when it is read; a missing id
        // throws on the non-null assertion.
        scenario!!.onActivity { view = it.findViewById(id) }
        return view!!
    }

    /** Types each answer into the field of its row, in order, then presses Continue. */
    private fun answer(vararg answers: String) {
        val rows = view<RecyclerView>(R.id.rv_mfa)
        // Rows are matched to answers by child index, so this waits until every row is laid out,
        // and answers must follow the on-screen order.
        awaitThat { rows.childCount == answers.size }
        answers.forEachIndexed { i, answer ->
            val row = rows.getChildAt(i)
            (row.findViewById<EditText>(R.id.et_security_question_answer) ?: row.findViewById(R.id.et_otp_answer)).setText(answer)
        }
        view<View>(R.id.btn_mfa_continue).performClick()
        awaitThat { outcome != null }
    }

    @Test
    fun theRightAnswersGiveTheOperationsResultAndAWrongOneTheServersError() {
        openMfa()
        val rows = view<RecyclerView>(R.id.rv_mfa)
        awaitThat { rows.childCount == 2 }
        assertEquals("Your first school?", rows.getChildAt(1).findViewById<android.widget.TextView>(R.id.tv_security_question).text)
        answer("123456", "Cedar Hill")
        // On success the screen passes the raw response JSON, whose identity name the stub server
        // builds from the client user ID.
        assertEquals("Customer ${host.clientUserID}", JSONObject(outcome as String).getJSONObject("identity").getString("name"))

        scenario!!.close()
        // Cleared so the next answer waits for the new result rather than returning the old one at
        // once.
        outcome = null
        openMfa()
        answer("000000", "Cedar Hill")
        assertEquals("INVALID_MFA", (outcome as DapiError).type)
    }

    @Test
    fun afterTheInputsAreSetAgainEachAnswerGoesToItsOwnItem() {
        openMfa()
        val rows = view<RecyclerView>(R.id.rv_mfa)
        awaitThat { rows.childCount == 2 }
        val adapter = rows.adapter as AdapterMFAUserInputs
        // Reversing the list through the adapter on the main thread puts the security question
        // first, so the answers below come in the reversed order.
        scenario!!.onActivity { adapter.setMfaUserInputsList(adapter.getMfaUserInputsList().reversed()) }
        // Waits for the rebinding to place the security-question holder at position 0 before
        // typing.
        awaitThat { rows.findViewHolderForAdapterPosition(0) is AdapterMFAUserInputs.SecurityQuestionViewHolder }
        answer("Cedar Hill", "123456")
        assertEquals("Customer ${host.clientUserID}", JSONObject(outcome as String).getJSONObject("identity").getString("name"))
    }

    @Test
    fun theErrorProcessorTellsAnInvalidBeneficiaryFromAnInvalidatedSession() {
        fun titleOf(type: String): String? {
            var error: DapiError? = null
            val body = """{"type":"$type","msg":"Check the beneficiary"}""".toResponseBody()
            // A 400 response wrapped in HttpException; the callback runs before
            // returnErrorCallback returns, since the error is read straight after.
            ErrorProcessor.returnErrorCallback(HttpException(Response.error<Any>(400, body))) { error = it }
            return error!!.title
        }
        // The two types get different titles: an empty one for the beneficiary error and "Session
        // invalidated" for the session.
        assertEquals("", titleOf("INVALID_BENEFICIARY_INFO"))
        assertEquals("Session invalidated", titleOf("SESSION_INVALIDATED"))
    }

    @Test
    fun backCancelsTheOperation() {
        openMfa()
        scenario!!.onActivity { it.pressBack() }
        awaitThat { outcome != null }
        assertEquals("USER_CANCELLED", (outcome as DapiError).type)
    }

    @Test
    fun theInstructionPagesComeFirstForTheirBanks() {
        openMfa("EBILAEAD")
        // The instructions are shown in place of the question form until they are stepped through.
        assertEquals(View.VISIBLE, view<View>(R.id.cl_mfa_instructions).visibility)
        assertEquals(View.GONE, view<View>(R.id.cl_mfa).visibility)
        // Three presses of Next pass this bank's instruction pages and reveal the form with its
        // single OTP row.
        repeat(3) { view<View>(R.id.cv_instructions_next).performClick() }
        assertEquals(View.VISIBLE, view<View>(R.id.cl_mfa).visibility)
        answer("654321")
        assertEquals("Customer ${host.clientUserID}", JSONObject(outcome as String).getJSONObject("identity").getString("name"))
    }
}
