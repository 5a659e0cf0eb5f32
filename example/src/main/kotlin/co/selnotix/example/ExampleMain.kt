/*
 * Runs the example end to end on the JVM. main starts a StandInServer, hands its base URL and its
 * first bank's login to the test class through system properties, and runs ExampleRun with
 * JUnitCore. ExampleRun points the SDK at the server through the app's manifest meta-data, starts
 * ExampleHostApp, and plays the user's part. Each activity the SDK starts is opened by hand: the
 * Connect page is logged in through ConnectBrowser, and the Accounts screen's Send button is
 * pressed. The main looper is advanced in small steps throughout, and the exit code reports
 * whether the run passed.
 */
package co.selnotix.example

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.content.Intent

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

import co.selnotix.stubs.ConnectBrowser
import co.selnotix.stubs.StandInServer

import java.time.Duration

import kotlin.system.exitProcess

import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server, then runs the example host app under Robolectric, the Android host
 * here, and prints what the SDK gives back.
 */
fun main() {
    val server = StandInServer(0)
    server.start()
    // JUnitCore builds ExampleRun itself, so values reach it from here only through system
    // properties. run and typeInTheConnectPage read them back.
    System.setProperty(API_BASE_URL_PROPERTY, server.baseUrl())
    val bank = server.banks().first()
    // The three values are joined with newlines in the order bankId, username, password.
    // typeInTheConnectPage splits on the same separator and destructures them in that order.
    System.setProperty(BANK_PROPERTY, listOf(bank.bankId(), bank.username(), bank.password()).joinToString("\n"))
    println("Stand-in server at ${server.baseUrl()}")
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println(it.trace) }
    server.stop()
    // The exit code is 0 when every test passed and 1 otherwise, and it is set after the server
    // has been stopped.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

private const val API_BASE_URL_PROPERTY = "example.apiBaseUrl"
private const val BANK_PROPERTY = "example.bankLogin"
private const val APP_KEY = "example-app-key"
private const val CLIENT_USER_ID = "example-user"

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // The host app's manifest meta-data that points the SDK at the stand-in server.
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).applicationInfo
        // This must happen before ExampleHostApp.run, so the SDK finds these keys when it starts.
        // An existing Bundle is kept and extended rather than replaced.
        info.metaData = (info.metaData ?: Bundle()).apply {
            putString("co.selnotix.apiBaseUrl", System.getProperty(API_BASE_URL_PROPERTY))
            // The path is appended straight to the base URL, so it relies on that URL ending in a
            // slash.
            putString("co.selnotix.connectBaseUrl", System.getProperty(API_BASE_URL_PROPERTY) + "v3/connection?")
        }

        var done = false
        ExampleHostApp(application) { println(it) }.run(APP_KEY, CLIENT_USER_ID) { done = true }
        val end = System.currentTimeMillis() + 30_000
        // This polls for up to 30 seconds. Each pass advances the looper and handles at most one
        // newly started activity, because nextStartedActivity takes the intent off Robolectric's
        // queue.
        while (!done && System.currentTimeMillis() < end) {
            idleABit()
            shadowOf(application).nextStartedActivity?.let {
                // Any started activity that is not the Accounts screen is taken to be the Connect
                // screen.
                if (it.component!!.className.endsWith("DapiAccountsActivity")) pickTheAccount(it) else typeInTheConnectPage(it)
            }
        }
        // The test fails when neither a failure nor a finished transfer reached onDone within the
        // 30 seconds.
        check(done) { "the example got no answer" }
    }

    /**
     * The user's part on the Connect screen: a WebView loads no page here, so the stand-in browser
     * logs in to the bank and the redirect it gets goes to the screen's WebView client.
     */
    private fun typeInTheConnectPage(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume, so its WebView exists and
        // has been asked to load the connect URL.
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        idleABit()
        val webView = findWebView(activity.window.decorView)!!
        val (bankId, username, password) = System.getProperty(BANK_PROPERTY).split("\n")
        // login returns the URL the page would redirect to. Giving that URL to the screen's own
        // WebView client makes the SDK react as if the page had navigated there.
        val redirect = ConnectBrowser.login(shadowOf(webView).lastLoadedUrl, bankId, username, password)
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, redirect, false)
    }

    /** The user's part on the Accounts screen: wait for the accounts, then press Send. */
    private fun pickTheAccount(intent: Intent) {
        ActivityScenario.launch<Activity>(intent)
        val send = compose.onNodeWithTag("AccountSelectionAction")
        val end = System.currentTimeMillis() + 10_000
        // This waits up to 10 seconds for the button to become enabled, which happens once the
        // accounts have loaded. The click follows either way.
        while (runCatching { send.assertIsEnabled() }.isFailure && System.currentTimeMillis() < end) idleABit()
        send.performClick()
    }

    // A screen's endless animation keeps the main looper from being idle, so it runs in steps.
    private fun idleABit() {
        // idleFor runs the main-looper tasks due within 10 ms of virtual time. The real sleep lets
        // background threads, such as network calls, make progress in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }

    /**
     * The search is depth-first, so it returns the first WebView in child order, or null when the
     * tree has none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
