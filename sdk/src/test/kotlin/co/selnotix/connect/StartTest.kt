/*
 * Checks Dapi's start and destroy lifecycle under Robolectric, each test against the StandInServer
 * of its own TestHost. Each test calls Dapi.start inside await, directly or through
 * TestHost.start, and await steps the main looper until a callback answers. The test then reads
 * Dapi's global state: isStarted, appConfig, injector, connectCallback and the default uncaught
 * exception handler. That state is process-wide, so tearDown's host.close destroys Dapi and stops
 * the server. Cache writes land later, so tests wait for them with awaitThat.
 */
package co.selnotix.connect

import android.os.Looper

import co.selnotix.connect.common.TimeProcessor
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiConnectCallback
import co.selnotix.connect.core.callbacks.DapiConnectResult
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO

import java.util.Locale

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val host = TestHost()

    @After
    fun tearDown() = host.close()

    @Test
    fun startTakesTheAppConfigFromTheServerAndAnswersOnTheMainThread() {
        // Set inside onSuccess and before done, so it records the thread that this very callback
        // ran on.
        var onMain = false
        val error: DapiError? = await { done ->
            Dapi.start(host.application, host.appKey, host.clientUserID, null,
                onSuccess = { onMain = Looper.myLooper() == Looper.getMainLooper(); done(null) },
                onFailure = { done(it) })
        }
        assertNull(error)
        assertTrue(onMain)
        assertTrue(Dapi.isStarted)
        assertEquals(host.server.baseUrl(), Dapi.appConfig!!.serverURL)
        // 50000 is the maximum transfer amount in the server's app config; TransferTest relies on
        // the same limit when 60000 is refused on the amount screen.
        assertEquals(50000, Dapi.appConfig!!.maxTransferAmount)
        // Start is expected to add the app's package name to the bundle IDs that the server keeps
        // for this key.
        assertTrue(host.application.packageName in host.server.app(host.appKey).bundleIDs())
    }

    @Test
    fun startWithoutAppKeyFailsWithInvalidParams() {
        assertEquals(DapiError.INVALID_PARAMS, host.start(appKey = null)!!.type)
        assertFalse(Dapi.isStarted)
    }

    @Test
    fun startWithAnAppKeyTheServerRefusesFails() {
        val error = host.start(appKey = "unknown-key")!!
        assertEquals("UNAUTHORIZED", error.type)
        assertFalse(Dapi.isStarted)
    }

    @Test
    fun secondStartFails() {
        assertNull(host.start())
        assertEquals(DapiError.DAPI_ALREADY_STARTED, host.start()!!.type)
        assertTrue(Dapi.isStarted)
    }

    @Test
    fun startUsesTheCachedConfigWhileTheServerIsDown() {
        assertNull(host.start())
        // Waits until the config is in the cache; stopping the server before that would leave the
        // second start with neither a cache nor a server.
        awaitThat { cachedConfigs() == 1 }
        Dapi.destroy()
        host.server.stop()

        assertNull(host.start())
        assertTrue(Dapi.isStarted)
        assertEquals(host.server.baseUrl(), Dapi.appConfig!!.serverURL)
    }

    @Test
    fun getConnectionsGivesTheCachedConnectionsOfThisUser() {
        assertNull(host.start())
        val cache = Dapi.injector!!.injectDapiConnectionCacheSource()
        var stored = 0
        // Inserts answer through callbacks, counted in stored. Only the first row is under the
        // current user's full ID; the second belongs to another user and must not come back.
        cache.insert(connection(InternalDapiConnection.fullClientUserID(), "u-1")) { stored++ }
        cache.insert(connection(InternalDapiConnection.fullClientUserID("someone-else"), "u-2")) { stored++ }
        awaitThat { stored == 2 }

        // The failure callback throws, so an error fails the test instead of leaving await to run
        // to its timeout.
        val connections: List<DapiConnection> = await { done -> Dapi.getConnections({ done(it) }, { throw AssertionError(it.toString()) }) }

        assertEquals(listOf("u-1"), connections.map { it.userID })
        assertEquals(host.clientUserID, connections[0].clientUserID)
        assertEquals(listOf("acc-1"), connections[0].accounts.map { it.id })
    }

    @Test
    fun destroyClearsTheStateAndStartRunsAgain() {
        assertNull(host.start())
        Dapi.connectCallback = object : DapiConnectCallback {
            override fun onConnectionSuccessful(result: DapiConnectResult.Success) {}
            override fun onConnectionFailure(result: DapiConnectResult.Error) {}
            override fun onBankRequest(result: DapiConnectResult.BankRequest) {}
            override fun onDismissed() {}
        }

        Dapi.destroy()

        assertFalse(Dapi.isStarted)
        assertNull(Dapi.connectCallback)
        assertNull(Dapi.injector)
        assertNull(Dapi.appConfig)
        assertNull(host.start())
        assertTrue(Dapi.isStarted)
    }

    @Test
    fun aCrashReachesTheHostHandlerIsSentOnTheNextStartAndDestroyPutsTheHostHandlerBack() {
        // The handler is process-wide and stays put once it has handled a crash, so the one crash
        // of these tests and what follows it stand in this single test, in order.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        var reached: Throwable? = null
        val hostHandler = Thread.UncaughtExceptionHandler { _, e -> reached = e }
        Thread.setDefaultUncaughtExceptionHandler(hostHandler)
        // A refused start comes first and its answer is not checked; the start after it must still
        // succeed and pass crashes on to the host handler.
        host.start(appKey = "unknown-key")
        assertNull(host.start())
        val crash = IllegalStateException("boom in the host")
        // Calls whatever default handler start left in place, acting as a crash without ending the
        // thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        Dapi.destroy()
        val afterDestroy = Thread.getDefaultUncaughtExceptionHandler()
        // The original handler goes back before any assertion, so a failing assertion cannot leave
        // the test handler in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before)
        assertSame(crash, reached)
        assertSame(hostHandler, afterDestroy)

        assertNull(host.start())

        // The crash recorded earlier is expected to be sent on this start; single() also proves it
        // was sent once.
        awaitThat { host.server.receivedLogs().isNotEmpty() }
        val log = host.server.receivedLogs().single()
        assertTrue(log.get("content").asString.contains("boom in the host"))
        assertEquals(host.appKey, log.get("appKey").asString)
    }

    @Test
    fun crashDatesHaveLatinDigitsInAnArabicLocale() {
        val locale = Locale.getDefault()
        // Under Arabic, default formatting may write Arabic-Indic digits; the locale is restored
        // before the assertion so a failure cannot leave it changed.
        Locale.setDefault(Locale("ar"))
        val date = TimeProcessor().getExceptionDate(true)!!
        Locale.setDefault(locale)
        assertTrue(date, date.matches(Regex("[0-9: -]+")))
    }

    /**
     * Reads the first value the cache flow emits; null data counts as zero configs.
     */
    private fun cachedConfigs(): Int =
        runBlocking { Dapi.injector!!.injectAppConfigCacheSource().retrieve().first().data?.size ?: 0 }

    private fun connection(clientUserID: String, userID: String) = InternalDapiConnection(
        null, clientUserID, userID, "secret-$userID", "token-$userID", "code-$userID", "conn-$userID", "bank-1",
        "SWIFT1", "AE", null, null, null, "Bank", "The Bank", "#21272F", "#3A74CE", false,
        listOf(DapiAccountsDTO.DapiAccount(id = "acc-1", name = "Current")), cards = emptyList()
    )
}
