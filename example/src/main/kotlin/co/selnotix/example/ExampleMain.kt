package co.selnotix.example

import android.app.Application
import android.os.Bundle
import android.os.Looper

import androidx.test.core.app.ApplicationProvider

import co.selnotix.stubs.StandInServer

import kotlin.system.exitProcess

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server, then runs the example host app under Robolectric, the Android host
 * here, and prints what the SDK gives back.
 */
fun main() {
    val server = StandInServer(0)
    server.start()
    System.setProperty(API_BASE_URL_PROPERTY, server.baseUrl())
    System.setProperty(CONNECTION_PROPERTY, server.newConnection(APP_KEY, CLIENT_USER_ID).toString())
    println("Stand-in server at ${server.baseUrl()}")
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println(it.trace) }
    server.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

private const val API_BASE_URL_PROPERTY = "example.apiBaseUrl"
private const val CONNECTION_PROPERTY = "example.connection"
private const val APP_KEY = "example-app-key"
private const val CLIENT_USER_ID = "example-user"

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // The host app's manifest meta-data that points the SDK at the stand-in server.
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).applicationInfo
        info.metaData = (info.metaData ?: Bundle()).apply {
            putString("co.selnotix.apiBaseUrl", System.getProperty(API_BASE_URL_PROPERTY))
        }

        var done = false
        ExampleHostApp(application) { println(it) }.run(APP_KEY, CLIENT_USER_ID, System.getProperty(CONNECTION_PROPERTY)) { done = true }
        val end = System.currentTimeMillis() + 30_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        check(done) { "the example got no answer" }
    }
}
