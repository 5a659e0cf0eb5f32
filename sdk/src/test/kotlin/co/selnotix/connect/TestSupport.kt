/*
 * Shared helpers for the Robolectric SDK tests. TestHost starts a StandInServer and points the
 * app's manifest metadata at it, and close resets the global Dapi state. await and awaitThat step
 * the main looper from the test thread until a callback has answered or a condition holds.
 * outcome, storedConnections and firstAccount wrap Dapi's callback calls in await to return a
 * value directly.
 */
package co.selnotix.connect

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent

import androidx.test.core.app.ApplicationProvider

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.ConnectionProcessor
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.LinesAddress
import co.selnotix.stubs.StandInServer

import java.time.Duration

import org.robolectric.Shadows.shadowOf

/** The host app of a test, pointed at a stand-in server of its own. */
class TestHost(val appKey: String = "example-app-key", val clientUserID: String = "user-1") {
    val application: Application = ApplicationProvider.getApplicationContext()
    /**
     * Declared before the init block, so the server is running and has its base URL when init
     * writes the metadata.
     */
    val server = StandInServer(0).apply { start() }

    init {
        // DapiProcessor and ConnectionProcessor keep what they first find across Robolectric
        // tests; meeting them without an injector lets them take each test's own.
        Dapi.destroy()
        ConnectionProcessor.networkingQueue
        // Edits the package info that Robolectric keeps for the app, keeping any metadata already
        // there and overwriting only these two keys.
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).applicationInfo
        info.metaData = (info.metaData ?: Bundle()).apply {
            putString(NetworkingConstants.API_BASE_URL_KEY, server.baseUrl())
            putString(NetworkingConstants.CONNECT_BASE_URL_KEY, server.baseUrl() + "v3/connection?")
        }
    }

    /** Starts Dapi and waits for its answer: null on success, else the error. */
    fun start(appKey: String? = this.appKey, clientUserID: String? = this.clientUserID): DapiError? = await { done ->
        Dapi.start(application, appKey, clientUserID, null, onSuccess = { done(null) }, onFailure = { done(it) })
    }

    /** A new user's connection at the bank (the first by default), from the stand-in's part of the connect page, made by DapiConnection.create. */
    fun connect(bankId: String? = null): DapiConnection = await { done ->
        DapiConnection.create(server.newConnection(appKey, clientUserID, bankId).toString(), { done(it) }, { throw AssertionError(it.toString()) })
    }

    fun close() {
        // The interceptors live on the global Dapi object and would otherwise still be set in the
        // next test.
        Dapi.interceptRequest = null
        Dapi.interceptResponse = null
        Dapi.destroy()
        server.stop()
    }
}

/**
 * A private marker that no callback can give, so a callback that answers null, as start's success
 * does, still counts as answered.
 */
private val PENDING = Any()

// The main looper runs in steps of time: a screen's endless animation keeps it from being idle.
private val STEP = Duration.ofMillis(10)

/** Runs the main looper until the callback gives a value. */
@Suppress("UNCHECKED_CAST")
fun <T> await(timeoutMillis: Long = 10_000, block: (done: (T) -> Unit) -> Unit): T {
    var result: Any? = PENDING
    block { result = it }
    awaitThat(timeoutMillis) { result !== PENDING }
    return result as T
}

/** Runs the main looper until the condition holds. */
fun awaitThat(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // Wall-clock timeout. Each step sleeps at least 5 ms, so the default 10 000 ms allows
        // about 2000 steps at most.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        runMainLooperStep()
    }
}

/** Runs the main looper for this long, for what must not happen. */
fun runMainLooper(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) runMainLooperStep()
}

private fun runMainLooperStep() {
    // Runs the main looper's tasks due within the next 10 ms instead of waiting for idle; the
    // sleep gives background threads time to post their answers.
    shadowOf(Looper.getMainLooper()).idleFor(STEP)
    Thread.sleep(5)
}

/** The value an operation gives, or its DapiError. */
fun <T> outcome(call: (onSuccess: (T) -> Unit, onFailure: (DapiError) -> Unit) -> Unit): Any? =
    await { done -> call({ done(it) }, { done(it) }) }

/** The connections that Dapi.getConnections gives; none on an error. */
fun storedConnections(): List<DapiConnection> = await { done -> Dapi.getConnections({ done(it) }, { done(emptyList()) }) }

fun DapiConnection.firstAccount(): DapiAccountsResponse.DapiAccount =
    (outcome<DapiAccountsResponse> { ok, fail -> getAccounts(ok, fail) } as DapiAccountsResponse).accounts[0]

fun beneficiary() = DapiBeneficiary(LinesAddress("1 Road", "Town", "AE"), "0123456789", "Sara", "Other Bank",
    "OTHRAEAD", "AE070331234567890123456", "AE", "Main branch", "Branch", "+971500000000")

fun wireBeneficiary() = DapiWireBeneficiary("John Doe", "John", "Doe", "JD", LinesAddress("1 Main St", "", ""), "Austin",
    "TX", "US", "73301", "retail", "checking", "021000021", "1234567890")

fun Activity.pressBack() {
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
}
