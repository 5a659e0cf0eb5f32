/*
 * Saves an uncaught exception's details into the app's main shared preferences, then forwards it
 * to the previous default handler, or exits the process when there is none. register() records the
 * current default as oldHandler and installs this instance, while unregister() puts oldHandler
 * back. Saving happens before forwarding, so the data is written before the previous handler runs.
 */
package co.selnotix.connect.utils

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.utils.helpers.getMainSharedPreferences
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Stores uncaught exceptions and then passes them on to the previous handler
 * @see java.lang.Thread.UncaughtExceptionHandler
 */
class DapiUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction; register() may replace it with the default handler current at that
     * time.
     */
    private var oldHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
    private var customExceptionHandlerAttached = false

    companion object {
        private const val PREVENT_APP_FREEZE_CODE = 2
    }

    /**
     * Initiates the exception handler
     */
    fun register() {
        // This handler itself, when registered already, is never its own old one.
        Thread.getDefaultUncaughtExceptionHandler().let { if (it !== this) this.oldHandler = it }
        // Stays false until uncaughtException has run; after that, register() no longer reinstalls
        // this handler.
        if (!customExceptionHandlerAttached) {
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    /**
     * Exception handler is removed and the previous default handler is put back.
     * register() should be called if exception handler is required back.
     */
    fun unregister() {
        Thread.setDefaultUncaughtExceptionHandler(oldHandler)
        // Cleared, so an exception reaching this instance afterwards goes to System.exit.
        oldHandler = null
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {

        storeException(throwable)

        customExceptionHandlerAttached = true

        proceedSystemErrorHandling(oldHandler, thread, throwable)
    }

    private fun proceedSystemErrorHandling(oldHandler: Thread.UncaughtExceptionHandler?, thread: Thread, throwable: Throwable) {

        if (oldHandler != null) {

            oldHandler.uncaughtException(thread, throwable)

        } else {

            // With no previous handler, the process ends with PREVENT_APP_FREEZE_CODE; the
            // following throw is reached only if exit returns.
            System.exit(PREVENT_APP_FREEZE_CODE)

            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
    }

    private fun storeException(throwable: Throwable) {

        val userDate = getExceptionDate(false)
        val utcDate = getExceptionDate(true)

        val prefs = Dapi.application!!.getMainSharedPreferences()

        with(prefs.edit()) {

            // Gson turns the stack trace and cause into JSON strings, since shared preferences
            // hold only primitives and strings.
            putString("EXCEPTION_STACKTRACE", Gson().toJson(throwable.stackTrace))
            putString("EXCEPTION_CAUSE", Gson().toJson(throwable.cause))

            putString("EXCEPTION_MESSAGE", throwable.message)
            putString("EXCEPTION_LOCALIZED_MESSAGE", throwable.localizedMessage)

            putString("EXCEPTION_USER_DATE", userDate)
            putString("EXCEPTION_UTC_DATE", utcDate)

            // commit() writes synchronously, unlike apply(), so the values are saved before the
            // process goes down.
            commit()

        }
    }

    private fun getExceptionDate(utc: Boolean): String {

        val calendar = Calendar.getInstance()

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

        // Without this branch the formatter uses the device's default time zone, which gives the
        // user-local timestamp.
        if (utc) {

            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        }

        return simpleDateFormat.format(calendar.time)
    }
}
