package co.selnotix.connect

import android.app.Application
import android.os.Bundle
import android.os.Looper

import androidx.test.core.app.ApplicationProvider

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.ConnectionProcessor
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.stubs.StandInServer

import java.time.Duration

import org.robolectric.Shadows.shadowOf

/** The host app of a test, pointed at a stand-in server of its own. */
class TestHost(val appKey: String = "example-app-key", val clientUserID: String = "user-1") {
    val application: Application = ApplicationProvider.getApplicationContext()
    val server = StandInServer(0).apply { start() }

    init {
        // DapiProcessor and ConnectionProcessor keep what they first find across Robolectric
        // tests; meeting them without an injector lets them take each test's own.
        Dapi.destroy()
        ConnectionProcessor.networkingQueue
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).applicationInfo
        info.metaData = (info.metaData ?: Bundle()).apply {
            putString(NetworkingConstants.API_BASE_URL_KEY, server.baseUrl())
            putString(NetworkingConstants.CONNECT_BASE_URL_KEY, server.baseUrl() + "v3/connection?")
        }
    }

    /** Starts Dapi and waits for its answer: null on success, else the error. */
    fun start(appKey: String? = this.appKey): DapiError? = await { done ->
        Dapi.start(application, appKey, clientUserID, null, onSuccess = { done(null) }, onFailure = { done(it) })
    }

    /** A new user's connection at the bank (the first by default), from the stand-in's part of the connect page, made by DapiConnection.create. */
    fun connect(bankId: String? = null): DapiConnection = await { done ->
        DapiConnection.create(server.newConnection(appKey, clientUserID, bankId).toString(), { done(it) }, { throw AssertionError(it.toString()) })
    }

    fun close() {
        Dapi.interceptRequest = null
        Dapi.interceptResponse = null
        Dapi.destroy()
        server.stop()
    }
}

private val PENDING = Any()

// The main looper runs in steps of time: a screen's endless animation keeps it from being idle.
private val STEP = Duration.ofMillis(10)

/** Runs the main looper until the callback gives a value. */
@Suppress("UNCHECKED_CAST")
fun <T> await(timeoutMillis: Long = 10_000, block: (done: (T) -> Unit) -> Unit): T {
    var result: Any? = PENDING
    block { result = it }
    val end = System.currentTimeMillis() + timeoutMillis
    while (result === PENDING) {
        check(System.currentTimeMillis() < end) { "no answer in $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idleFor(STEP)
        Thread.sleep(5)
    }
    return result as T
}

/** Runs the main looper until the condition holds. */
fun awaitThat(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idleFor(STEP)
        Thread.sleep(5)
    }
}
