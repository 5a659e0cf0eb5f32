/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it saves
 * details into the injector's main shared preferences, then passes the crash to the handler that
 * was default before, or exits with code 2 if there was none. One instance is created lazily
 * through getInstance, and the networking source from that first call is kept in the companion.
 * push is separate from the crash path: it sends a throwable through that source on the
 * processor's coroutine scope. register must run before a crash for any of this to happen;
 * unregister restores the captured handler.
 */
package co.selnotix.connect.utils

import co.selnotix.connect.common.TimeProcessor
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.base.DapiProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource
import com.google.gson.Gson
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class DapiExceptionHandler private constructor() : Thread.UncaughtExceptionHandler {
    /**
     * Exit status used only when no earlier handler exists to take the crash.
     */
    private val PREVENT_APP_FREEZE_CODE = 2

    companion object {
        private var instance: DapiExceptionHandler? = null
        private var networkingSource: NetworkingSource? = null

        /**
         * Not synchronized, and the argument counts only on the creating call: getInstance()
         * followed by getInstance(source) leaves networkingSource null.
         */
        fun getInstance(networkingSource: NetworkingSource? = null): DapiExceptionHandler {
            return if (instance == null) {
                this.networkingSource = networkingSource
                instance = DapiExceptionHandler()
                instance!!
            } else {
                instance!!
            }
        }
    }

    /**
     * Set by the first crash; once true, register no longer installs this handler.
     */
    private var customExceptionHandlerAttached: Boolean = false
    /**
     * Captured when the instance is built and replaced by register unless the default is already
     * this handler.
     */
    private var oldHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    fun register() {
        // Captures the current default handler so that crashes can be passed on to it after being
        // stored; this handler itself, when registered already, is never its own old one.
        Thread.getDefaultUncaughtExceptionHandler().let { if (it !== this) oldHandler = it }
        if (!customExceptionHandlerAttached) {
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    fun unregister() {
        // Clearing it lets a later register capture whatever default is current then.
        Thread.setDefaultUncaughtExceptionHandler(oldHandler)
        oldHandler = null
    }

    /**
     * Returns at once and sends nothing while networkingSource is null; collect only drives the
     * flow and drops its values.
     */
    fun push(throwable: Throwable? = null) {
        DapiProcessor.scope.launch {
            networkingSource?.pushException(throwable)?.collect()
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Storing first means the record is written before the previous handler, which may end the
        // process, runs.
        storeException(throwable)
        customExceptionHandlerAttached = true
        proceedSystemErrorHandling(oldHandler, thread, throwable)
    }

    private fun proceedSystemErrorHandling(
        oldHandler: Thread.UncaughtExceptionHandler?,
        thread: Thread,
        throwable: Throwable
    ) {
        if (oldHandler != null) {
            oldHandler.uncaughtException(thread, throwable)
        } else {
            System.exit(PREVENT_APP_FREEZE_CODE)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
    }

    private fun storeException(throwable: Throwable) {
        val userDate = TimeProcessor().getExceptionDate(false)
        val utcDate = TimeProcessor().getExceptionDate(true)

        // Throws a NullPointerException inside the crash handler when Dapi.injector is null.
        val injector = Dapi.injector!!

        val mainSharedPreferences = injector.mainSharedPreferences

        val mainEditor = mainSharedPreferences.edit()

        // All six keys go in one edit; each crash overwrites the last one's values, and commit
        // writes them before the previous handler may end the process.
        mainEditor.apply {
            putString("EXCEPTION_STACKTRACE", Gson().toJson(throwable.stackTrace))
            // A throwable with no cause is stored as the JSON text null.
            putString("EXCEPTION_CAUSE", Gson().toJson(throwable.cause))
            // A null message removes this key rather than storing a value.
            putString("EXCEPTION_MESSAGE", throwable.message)
            putString("EXCEPTION_LOCALIZED_MESSAGE", throwable.localizedMessage)
            putString("EXCEPTION_USER_DATE", userDate)
            putString("EXCEPTION_UTC_DATE", utcDate)
        }.commit()
    }
}
