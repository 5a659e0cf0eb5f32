/*
 * Coordinates the SDK's session: it starts it, hands work to background coroutines, and clears it
 * on destroy. Each public entry point checks Dapi.isStarted. If the session is not started, it
 * calls start and runs the requested action from start's success callback. Start first loads the
 * cached config and then looks up the present connections' user IDs, each step launched in the
 * shared scope. The scope and the static fields on Dapi are the shared state, and destroy cancels
 * and clears them both so the next call starts again.
 */
package co.selnotix.connect.core.base

import android.util.Log

import co.selnotix.connect.common.DapiExceptionHandler
import co.selnotix.connect.data.cache.processors.AppConfigCacheProcessor
import co.selnotix.connect.data.cache.processors.DapiConnectionCacheProcessor
import co.selnotix.connect.data.models.DapiConfigurations
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.processors.NetworkingProcessor
import co.selnotix.connect.presentation.common.transferClients
import co.selnotix.connect.presentation.connect.DapiConnectActivity
import co.selnotix.connect.presentation.mfa.DapiMfaActivity

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object DapiProcessor {
    // Interface to finish the connect activity.
    interface FinishConnectActivityListener {
        fun finishActivity()
    }

    /**
     * The older connect screen (components.connect.ui.DapiConnectActivity) sets this while it is
     * open.
     */
    var finishConnectActivityListener: FinishConnectActivityListener? = null


    /**
     * A SupervisorJob keeps a failing child coroutine from cancelling its siblings. The scope is a
     * var because a cancelled scope cannot be reused, so start swaps in a new one.
     */
    var scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Each source falls back to the injector when it was not available at initialization
    internal val networkingSource: NetworkingProcessor? = Dapi.injector?.injectNetworkingSource()
        get() = field ?: Dapi.injector?.injectNetworkingSource()
    internal val appConfigCacheSource: AppConfigCacheProcessor? = Dapi.injector?.injectAppConfigCacheSource()
        get() = field ?: Dapi.injector?.injectAppConfigCacheSource()
    internal val connectionCacheSource: DapiConnectionCacheProcessor? = Dapi.injector?.injectDapiConnectionCacheSource()
        get() = field ?: Dapi.injector?.injectDapiConnectionCacheSource()
    /**
     * The getter does not store the fallback value, so each read asks the injector again while the
     * captured field is null.
     */
    private val exceptionHandler: DapiExceptionHandler? = Dapi.injector?.injectExceptionHandler()
        get() = field ?: Dapi.injector?.injectExceptionHandler()

    @JvmStatic
    fun start(onSuccess: () -> Unit, onFailure: (DapiError) -> Unit) {
        // After destroy cancels the scope, isActive is false, and a launch in that scope would be
        // cancelled before its body ran.
        if (!scope.isActive) {
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        }

        // This check comes before the handler is registered, so a missing appKey or application
        // reports INVALID_PARAMS synchronously and registers nothing.
        if (Dapi.appKey == null || Dapi.application == null) {
            onFailure(DapiError("INVALID_PARAMS", "Missing appKey or application object", "Missing appKey or application object"))
            return
        }

        exceptionHandler?.register()

        // The flag from the cached-config step is passed unchanged to the user-ID lookup, and the
        // IDs it finds go to StartUserIdsCallback along with the original callbacks.
        startWithCachedConfig(onSuccess, onFailure) { isCallbackFired ->
            getPresentConnectionsUserIDs(isCallbackFired, onFailure, StartUserIdsCallback(isCallbackFired, onSuccess, onFailure))
        }
    }

    // Public Methods

    @JvmStatic
    fun getConnections(onSuccess: (List<DapiConnection>) -> Unit, onFailure: (DapiError) -> Unit) {
        // If the session is not started, retrieval runs only after start succeeds. A start failure
        // is forwarded to the caller's onFailure without retrying.
        if (Dapi.isStarted) {
            processConnectionsRetrieval(onSuccess, onFailure)
        } else {
            start(
                onSuccess = { processConnectionsRetrieval(onSuccess, onFailure) },
                onFailure = { error -> onFailure(error) }
            )
        }
    }

    @JvmStatic
    fun presentConnect(bankID: String?) {
        if (Dapi.isStarted) {
            processConnectPresentation(bankID)
        } else {
            // Presenting the connect screen has no caller-supplied failure callback, so a start
            // failure goes to PresentConnectErrorLogger.
            start(
                onSuccess = { processConnectPresentation(bankID) },
                onFailure = PresentConnectErrorLogger
            )
        }
    }

    @JvmStatic
    fun dismissConnect() {
        if (Dapi.isStarted) {
            processConnectDismissal()
        } else {
            start(
                onSuccess = { processConnectDismissal() },
                onFailure = { error -> Log.e("DapiError", "Dapi could not start. ${error.localizedMessage}") }
            )
        }
    }

    @JvmStatic
    fun dismissMFA() {
        if (Dapi.isStarted) {
            processMFADismissal()
        } else {
            start(
                onSuccess = { processMFADismissal() },
                onFailure = { error -> Log.e("DapiError", "Dapi could not start. ${error.localizedMessage}") }
            )
        }
    }

    @JvmStatic
    fun dismissTransfer() {
        if (Dapi.isStarted) {
            processTransferDismissal()
        } else {
            start(
                onSuccess = { processTransferDismissal() },
                onFailure = { error -> Log.e("DapiError", "Dapi could not start. ${error.localizedMessage}") }
            )
        }
    }

    @JvmStatic
    fun destroy() {
        // Work still running for the destroyed session is stopped; start makes a fresh scope.
        scope.cancel()
        // Clearing isStarted here makes the next public call go through start again.
        destroyBase()
        destroyCallbacks()
        destroyInjector()
    }

    // Utils

    fun validate() {
        // started?
        if (!Dapi.isStarted) {
            // error throws IllegalStateException. The checks run in this order, so the first unmet
            // condition gives the message.
            error("DapiError: Dapi.start() must be called")
        }

        // clientUserID?
        if (Dapi.clientUserID == null) error("DapiError: Dapi#clientUserID must NOT be null")

        // context?
        if (Dapi.application == null) error("DapiError: Missing application object")

        // appConfig ready?
        if (Dapi.appConfig == null) error("DapiError: Dapi.start() must be called")
    }

    internal fun pushExceptionStacktrace() {
        // The stored crash is cleared once the push has run.
        scope.launch { pushStoredException() }
    }

    // Helpers

    private fun processConnectionsRetrieval(onSuccess: (List<DapiConnection>) -> Unit, onFailure: (DapiError) -> Unit) {
        // This runs before the launch, so a validation failure is thrown on the calling thread and
        // no coroutine starts.
        ConnectionProcessor.validate()

        scope.launch {
            retrieveConnections(onFailure) {
                onSuccess(it)
                // The stored exception is pushed only after a successful retrieval, once the
                // caller's callback has returned.
                pushExceptionStacktrace()
            }
        }
    }

    private fun processConnectPresentation(bankID: String?) {
        validate()
        openConnectActivity(bankID)
    }

    private fun processConnectDismissal() {
        validate()
        // When no connect screen is active, the dismissal only logs an error and does nothing
        // else.
        if (DapiConnectActivity.interactor != null) {
            DapiConnectActivity.interactor!!.dismiss()
        } else {
            Log.e("DapiError", "Connect component is not active")
        }
    }

    private fun processTransferDismissal() {
        validate()
        // Every registered transfer client is expired. With an empty transferClients this loop
        // does nothing.
        for (transferClient in transferClients) {
            transferClient.expire()
        }
    }

    private fun processMFADismissal() {
        validate()
        if (DapiMfaActivity.interactor != null) {
            DapiMfaActivity.interactor!!.dismiss()
        } else {
            Log.e("DapiError", "Connect component is not active")
        }
    }

    private fun startWithCachedConfig(onSuccess: () -> Unit, onFailure: (DapiError) -> Unit, onComplete: (isCallbackFired: Boolean) -> Unit) {
        // Note the argument order: the lambda takes onComplete, onFailure, onSuccess, unlike this
        // method's parameters.
        scope.launch { startWithCachedConfigLambda(onComplete, onFailure, onSuccess) }
    }

    private fun getPresentConnectionsUserIDs(isCallbackFired: Boolean, onFailure: (DapiError) -> Unit, onComplete: (userIDs: Array<String>) -> Unit) {
        // Running the lookup in scope lets destroy cancel it through the same scope.
        scope.launch { Dapi.getPresentConnectionsUserIDs(isCallbackFired, onComplete, onFailure) }
    }

    internal fun initSdk(userIDs: Array<String>, isCallbackFired: Boolean, onSuccess: () -> Unit, onFailure: (DapiError) -> Unit) {
        // This is launched in the same scope, so destroy also cancels an initialization that is
        // still running.
        scope.launch { Dapi.initSdk(userIDs, isCallbackFired, onSuccess, onFailure) }
    }

    internal fun generatePublicConnections(internalConnections: List<InternalDapiConnection>): List<DapiConnection> =
        internalConnections.mapTo(ArrayList<DapiConnection>()) { it.generatePublicConnection() }

    /**
     * Callers run validate first, which throws when application is null, so the non-null assertion
     * holds on that path.
     */
    private fun openConnectActivity(bankID: String?) = Dapi.application!!.startActivity(Dapi.injector?.getIntentForConnect(bankID))

    // Destroy Utils

    private fun destroyBase() {
        Dapi.isStarted = false
        Dapi.application = null
        Dapi.appKey = null
        Dapi.appConfig = null
        Dapi.clientUserID = null
        // Configurations are reset to a fresh default instance rather than null, so later reads
        // see default values.
        Dapi.configurations = DapiConfigurations()
    }

    private fun destroyCallbacks() {
        Dapi.connectListener = null
        Dapi.connectCallback = null
        Dapi.transferCallback = null
        Dapi.transferListener = null
    }

    private fun destroyInjector() {
        // Runs while the injector is still set, so a handler not captured at initialization still
        // resolves through it.
        exceptionHandler?.unregister()
        Dapi.injector?.destroy()
        // After this, the getters above return null for any source whose field was null at
        // initialization, until a new injector is set.
        Dapi.injector = null
    }

}
