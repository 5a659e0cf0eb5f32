package co.selnotix.connect.core.base

import android.os.Handler
import android.os.Looper
import android.util.Log

import co.selnotix.connect.BuildConfig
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
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object DapiProcessor {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others.
     */
    var scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Each source falls back to the injector when it was not available at initialization
    private val networkingSource: NetworkingProcessor? = Dapi.injector?.injectNetworkingSource()
        get() = field ?: Dapi.injector?.injectNetworkingSource()
    private val appConfigCacheSource: AppConfigCacheProcessor? = Dapi.injector?.injectAppConfigCacheSource()
        get() = field ?: Dapi.injector?.injectAppConfigCacheSource()
    private val connectionCacheSource: DapiConnectionCacheProcessor? = Dapi.injector?.injectDapiConnectionCacheSource()
        get() = field ?: Dapi.injector?.injectDapiConnectionCacheSource()
    private val exceptionHandler: DapiExceptionHandler? = Dapi.injector?.injectExceptionHandler()
        get() = field ?: Dapi.injector?.injectExceptionHandler()

    @JvmStatic
    fun start(onSuccess: () -> Unit, onFailure: (DapiError) -> Unit) {
        // A launch on a cancelled scope never runs, so a fresh scope is made before any work
        // starts.
        if (!scope.isActive) {
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        }

        // Fails synchronously on the caller's thread, before any coroutine is launched.
        if (Dapi.appKey == null || Dapi.application == null) {
            onFailure(DapiError("INVALID_PARAMS", "Missing appKey or application object", "Missing appKey or application object"))
            return
        }

        exceptionHandler?.register()

        // Each stage runs only after the previous one succeeds. The flag says whether onSuccess
        // was already posted from cached settings, so later stages can stay quiet on failure.
        startWithCachedConfig(onSuccess, onFailure) { isCallbackFired ->
            getPresentConnectionsUserIDs(isCallbackFired, onFailure) { userIDs ->
                initSdk(userIDs = userIDs, isCallbackFired = isCallbackFired, onSuccess = onSuccess, onFailure = onFailure)
            }
        }
    }

    // Public Methods

    @JvmStatic
    fun getConnections(onSuccess: (List<DapiConnection>) -> Unit, onFailure: (DapiError) -> Unit) {
        // Not started yet: start first, then retrieve inside start's onSuccess, which runs on the
        // main thread.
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
            start(
                onSuccess = { processConnectPresentation(bankID) },
                onFailure = { error -> Log.e("DapiError", "Dapi could not start. ${error.localizedMessage}") }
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
        // Base state and callbacks are cleared before the injector is torn down.
        destroyBase()
        destroyCallbacks()
        destroyInjector()
    }

    // Utils

    fun validate() {
        // started?
        if (!Dapi.isStarted) {
            // error() throws IllegalStateException. Checks run in order, and the first one that
            // fails throws.
            error("DapiError: Dapi.start() must be called")
        }

        // clientUserID?
        if (Dapi.clientUserID == null) error("DapiError: Dapi#clientUserID must NOT be null")

        // context?
        if (Dapi.application == null) error("DapiError: Missing application object")

        // appConfig ready?
        if (Dapi.appConfig == null) error("DapiError: Dapi.start() must be called")
    }

    private fun pushExceptionStacktrace() {
        scope.launch {
            networkingSource?.pushExceptionStacktrace(exceptionStacktrace)
                ?.onSuccess {
                    // The buffered stacktrace is cleared only after a successful push, so a failed
                    // push keeps it for the next attempt.
                    val thread = Thread { exceptionStacktrace = "" }
                    thread.start()
                }
        }
    }

    // Helpers

    private fun processConnectionsRetrieval(onSuccess: (List<DapiConnection>) -> Unit, onFailure: (DapiError) -> Unit) {
        ConnectionProcessor.validate()

        scope.launch {
            connectionCacheSource?.getConnections()
                ?.onFailure { onFailure(DapiError(it)) }
                ?.onSuccess {
                    onSuccess(generatePublicConnections(it))
                    // A stacktrace push follows every successful connections retrieval.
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
        // Dismissal needs a live connect interactor; without one it is only logged.
        if (DapiConnectActivity.interactor != null) {
            DapiConnectActivity.interactor!!.dismiss()
        } else {
            Log.e("DapiError", "Connect component is not active")
        }
    }

    private fun processTransferDismissal() {
        validate()
        // Expires every transfer client; an empty collection does nothing.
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
        val isCallbackFired = Ref.BooleanRef()

        scope.launch {
            appConfigCacheSource?.getAppConfig()
                ?.onFailure { onFailure(DapiError(it)) }
                ?.onSuccess {
                    // If the scope was cancelled during the cache read, stop before touching
                    // configuration or starting the later stages.
                    if (!scope.isActive) {
                        return@launch
                    }

                    Dapi.configurations.appSettings = it.appSettings

                    // Cached settings are applied even when invalid. Success is signalled early
                    // only when they pass validation; otherwise the network init decides.
                    if (!it.appSettings.isValid().hasError) {
                        isCallbackFired.element = true
                        // Posted to the main looper so onSuccess always runs on the main thread,
                        // whatever dispatcher the scope uses.
                        Handler(Looper.getMainLooper()).post(onSuccess)
                    }

                    // Runs on every successful cache read, valid or not. A cache read failure
                    // reports onFailure and stops the chain, so no network init happens.
                    onComplete(isCallbackFired.element)
                }
        }
    }

    private fun getPresentConnectionsUserIDs(isCallbackFired: Boolean, onFailure: (DapiError) -> Unit, onComplete: (userIDs: Array<String>) -> Unit) {
        scope.launch {
            connectionCacheSource?.getConnections()
                ?.onFailure {
                    // Once success has been signalled from cached settings, a later failure is
                    // swallowed so the caller never gets both callbacks.
                    if (!isCallbackFired) {
                        onFailure(DapiError(it))
                    }
                }
                ?.onSuccess {
                    // An empty cache gives an empty array, and init still runs with it.
                    val userIDs = it.map { connection -> connection.internalUserID }.toTypedArray()
                    onComplete(userIDs)
                }
        }
    }

    private fun initSdk(userIDs: Array<String>, isCallbackFired: Boolean, onSuccess: () -> Unit, onFailure: (DapiError) -> Unit) {
        scope.launch {
            networkingSource?.init(userIDs)
                ?.onFailure {
                    if (!isCallbackFired) {
                        onFailure(DapiError(it))
                    }
                }
                ?.onSuccess { dapiInitResponse ->
                    connectionCacheSource?.saveConnections(dapiInitResponse.internalConnections)
                    appConfigCacheSource?.saveAppConfig(dapiInitResponse.appConfig)

                    Dapi.configurations.appSettings = dapiInitResponse.appConfig.appSettings
                    // notify only if the cached config has not already done so
                    if (!isCallbackFired && !dapiInitResponse.appConfig.appSettings.isValid().hasError) {
                        val publicConnections = generatePublicConnections(dapiInitResponse.internalConnections)
                        // Logs only in debug builds and only when at least one connection exists.
                        if (BuildConfig.DEBUG && publicConnections.isNotEmpty()) {
                            Log.i("DapiError", "Dapi has initialized successfully")
                            Log.d("DapiError", "Number of Existing Connections: ${publicConnections.size}")
                        }
                        dapiInitResponse.appConfig.appSettings.logIfNeeded()
                        Handler(Looper.getMainLooper()).post {
                            if (!isCallbackFired) {
                                onSuccess()
                            }
                        }
                    }
                }
        }
    }

    private fun generatePublicConnections(internalConnections: List<InternalDapiConnection>): List<DapiConnection> =
        internalConnections.mapTo(ArrayList<DapiConnection>()) { it.generatePublicConnection() }

    /**
     * Relies on validate() having checked application. The intent is null when there is no
     * injector.
     */
    private fun openConnectActivity(bankID: String?) = Dapi.application!!.startActivity(Dapi.injector?.getIntentForConnect(bankID))

    // Destroy Utils

    private fun destroyBase() {
        Dapi.isStarted = false
        Dapi.application = null
        Dapi.appKey = null
        Dapi.appConfig = null
        Dapi.clientUserID = null
        Dapi.configurations = DapiConfigurations()
    }

    private fun destroyCallbacks() {
        Dapi.connectListener = null
        Dapi.connectCallback = null
        Dapi.transferCallback = null
        Dapi.transferListener = null
    }

    private fun destroyInjector() {
        Dapi.injector?.destroy()
        Dapi.injector = null
        // Runs after the injector is nulled. A handler not captured at initialization now resolves
        // to null, so unregister is skipped for it.
        exceptionHandler?.unregister()
    }

}
