/*
 * Installs a process-wide uncaught-exception handler that writes the crashing throwable's stack
 * trace, cause, messages, and local and UTC timestamps into the SDK's main shared preferences. It
 * then hands the crash on to the handler that was the default before it, or exits the process when
 * there was none. A single instance is shared through getInstance. push separately sends an
 * exception through the networking source on the SDK's coroutine scope. register must run before a
 * crash for any of this to take effect.
 */
package co.selnotix.connect.common

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.base.DapiProcessor
import co.selnotix.connect.data.networking.sources.NetworkingSource

import com.google.gson.Gson

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class DapiExceptionHandler private constructor() : Thread.UncaughtExceptionHandler {
    companion object {
        /** current Handler instance  */
        private var instance: DapiExceptionHandler? = null

        //specific networking source to push exceptions to
        var networkingSource: NetworkingSource? = null

        private const val PREVENT_APP_FREEZE_CODE = 2

        /**
         * Only the first call stores the networking source and builds the instance; later calls
         * return that instance and ignore their argument.
         */
        fun getInstance(networkingSource: NetworkingSource? = null): DapiExceptionHandler {
            if (instance == null) {
                this.networkingSource = networkingSource
                instance = DapiExceptionHandler()
            }
            return instance!!
        }
    }

    /** Flag for using this as default exception Handler  */
    private var customExceptionHandlerAttached = false

    /**
     * Captured when the instance is built, refreshed by register, and restored as the default by
     * unregister.
     */
    private var oldHandler = Thread.getDefaultUncaughtExceptionHandler()

    fun register() {
        // Re-read here so that the handler installed just before registration is the one delegated
        // to after a crash; this handler itself, when registered already, is never its own old one.
        Thread.getDefaultUncaughtExceptionHandler().let { if (it !== this) oldHandler = it }
        if (!customExceptionHandlerAttached) {
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    fun unregister() {
        Thread.setDefaultUncaughtExceptionHandler(oldHandler)
        oldHandler = null
    }

    fun push(throwable: Throwable? = null) {
        // Runs asynchronously and collects the flow returned by pushException; with no networking
        // source nothing is sent.
        DapiProcessor.scope.launch {
            networkingSource?.pushException(throwable)?.collect()
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Storing comes first so the data is saved before the previous handler, which may end the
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

        // commit writes synchronously, unlike apply, so the values are persisted before the
        // process goes down; the injector must already exist or the !! throws.
        Dapi.injector!!.apply {
            mainSharedPreferences.edit().apply {
                putString("EXCEPTION_STACKTRACE", Gson().toJson(throwable.stackTrace))
                putString("EXCEPTION_CAUSE", Gson().toJson(throwable.cause))
                putString("EXCEPTION_MESSAGE", throwable.message)
                putString("EXCEPTION_LOCALIZED_MESSAGE", throwable.localizedMessage)
                putString("EXCEPTION_USER_DATE", userDate)
                putString("EXCEPTION_UTC_DATE", utcDate)
                commit()
            }
        }
    }
}
