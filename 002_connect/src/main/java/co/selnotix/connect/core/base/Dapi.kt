package co.selnotix.connect.core.base

import android.app.Application
import androidx.annotation.Keep
import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.core.callbacks.DapiConnectCallback
import co.selnotix.connect.core.callbacks.DapiTransferCallback
import co.selnotix.connect.core.callbacks.OnDapiConnectListener
import co.selnotix.connect.core.callbacks.OnDapiTransferListener
import co.selnotix.connect.data.endpoint_models.SdkVariables
import co.selnotix.connect.data.models.DapiConfigurations
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiRequest
import co.selnotix.connect.data.models.DapiResponse
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO
import co.selnotix.connect.di.Injector
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * The DAPI SDK entry point class.
 */
object Dapi {

    // Application context.
    @Keep
    internal var application: Application? = null

    // Dapi application key.
    @Keep
    internal var appKey: String? = null

    /**
     * Client user ID.
     */
    @Keep
    @JvmStatic
    var clientUserID: String? = null

    /**
     * Configurations object that is used to customize the SDK components.
     */
    @Keep
    @JvmStatic
    var configurations = DapiConfigurations()

    /**
     * Interface to handle Connect component's callbacks.
     */
    @Keep
    @JvmStatic
    var connectListener: OnDapiConnectListener? = null

    /**
     * Callbacks of the Connect component.
     */
    @Keep
    @JvmStatic
    var connectCallback: DapiConnectCallback? = null

    /**
     * Interface to handle Transfer component's callbacks.
     */
    @Keep
    @JvmStatic
    var transferListener: OnDapiTransferListener? = null

    /**
     * Callbacks of the Transfer components.
     */
    @Keep
    @JvmStatic
    var transferCallback: DapiTransferCallback? = null

    /**
     * Sees, and may replace, each action's request and its connection before it is sent.
     */
    @Keep
    @JvmStatic
    var interceptRequest: ((DapiConnection?, DapiRequest) -> DapiRequest)? = null

    /**
     * Sees, and may replace, each action's response and its connection.
     */
    @Keep
    @JvmStatic
    var interceptResponse: ((DapiConnection?, DapiResponse) -> DapiResponse)? = null

    // App config from the server or the cache.
    @Keep
    internal var appConfig: DapiAppConfigDTO.AppConfig? = null

    // Builds and holds the SDK's parts while it is started.
    @Keep
    internal var injector: Injector? = null

    // SDK variables.
    @Keep
    internal var sdkVariables: SdkVariables? = null

    // Flag to know if the SDK is ready to be used or not.
    @Keep
    @JvmStatic
    var isStarted = false
        /**
         * Only SDK code changes this flag: start sets it true once SDK variables are available,
         * and destroy sets it back to false.
         */
        internal set

    //region Methods

    /**
     * Init the DAPI SDK.
     * This is the entry point for all SDK operations. You will have to call this method before any call to the SDK.
     *
     * @param application Application object
     * @param appKey Your Dapi application key
     * @param clientUserID Your user id
     * @param configurations Customized SDK configurations
     * @param onSuccess A callback for successful initialization
     * @param onFailure A callback for any occured errors
     */
    @JvmStatic
    @JvmOverloads
    @Keep
    fun start(application: Application?, appKey: String?, clientUserID: String? = null, configurations: DapiConfigurations? = null, onSuccess: () -> Unit, onFailure: (DapiError) -> Unit) {
        // A second call while started does not throw; it reports DAPI_ALREADY_STARTED through
        // onFailure and keeps the current settings.
        if (isStarted) {
            onFailure(DapiError(DapiError.DAPI_ALREADY_STARTED, ErrorProcessor.DAPI_ALREADY_STARTED, ErrorProcessor.DAPI_ALREADY_STARTED))
            return
        }
        this.application = application
        this.appKey = appKey
        this.clientUserID = clientUserID
        configurations?.let { this.configurations = it }
        if (injector == null) injector = application?.let { Injector(it) }
        DapiProcessor.start(onSuccess, onFailure)
    }

    /**
     * Present the Connect component.
     */
    @JvmStatic
    @Keep
    @JvmOverloads
    fun presentConnect(bankID: String? = null) {
        // Throws IllegalStateException unless start has succeeded and clientUserID is set.
        DapiProcessor.presentConnect(bankID)
    }

    /**
     * Dismiss the Connect component.
     */
    @JvmStatic
    @Keep
    fun dismissConnect() {
        DapiProcessor.dismissConnect()
    }

    /**
     * Fetch the user connections.
     *
     * @param onSuccess A callback for successful connections request containing the connections.
     * @param onFailure A callback for any occured errors.
     */
    @JvmStatic
    @Keep
    fun getConnections(onSuccess: (List<DapiConnection>) -> Unit, onFailure: (DapiError) -> Unit) {
        // Does not need start to have finished, but clientUserID and the application must be set,
        // or this throws before either callback runs.
        DapiProcessor.getConnections({ onSuccess(it) }, { onFailure(it) })
    }

    /**
     * Dismiss the MFA component; the pending operation fails with USER_CANCELLED.
     */
    @JvmStatic
    @Keep
    fun dismissMFA() {
        DapiProcessor.dismissMFA()
    }

    /**
     * Dismiss the open Transfer components.
     */
    @JvmStatic
    @Keep
    fun dismissTransfer() {
        DapiProcessor.dismissTransfer()
    }

    /**
     * Destroy all Dapi resources and stop any pending API calls.
     */
    @JvmStatic
    @Keep
    fun destroy() {
        // Afterwards start may be called again, because listeners and configurations are back to
        // defaults.
        DapiProcessor.destroy()
    }

    //endregion
}
