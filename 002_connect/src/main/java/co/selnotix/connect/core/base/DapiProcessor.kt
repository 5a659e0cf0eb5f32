package co.selnotix.connect.core.base

import android.app.Application
import android.content.Intent
import android.util.Log
import co.selnotix.connect.components.connect.ui.DapiConnectActivity
import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.models.DapiConfigurations
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import kotlin.jvm.JvmStatic

internal object DapiProcessor {
    // Interface to finish the connect activity.
    interface FinishConnectActivityListener {
        fun finishActivity()
    }

    /**
     * While this is null, dismissConnect only logs an error and finishes nothing.
     */
    var finishConnectActivityListener: FinishConnectActivityListener? = null

    //region Functions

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
    fun start(application: Application, appKey: String, clientUserID: String? = null, configurations: DapiConfigurations? = null, onSuccess: (() -> Unit)?, onFailure: ((DapiError) -> Unit)?) {
        // Check if Dapi is already started.
        if (Dapi.isStarted) {
            // Dapi is already started.
            val message = "Dapi#start must be called only once."
            val error = DapiError("DAPI_ALREADY_STARTED", message)

            // Print the error.
            Log.e("DapiError", message)

            onFailure?.invoke(error)

            // Returning before the stores below keeps the running session's appKey, clientUserID
            // and configurations untouched.
            return
        }

        // Store the start parameters.
        Dapi.application = application
        Dapi.appKey = appKey
        // This may be null here, and presentConnect and dismissConnect throw until it is set
        // through Dapi.clientUserID.
        Dapi.clientUserID = clientUserID

        // Passing null keeps the configurations already in place, either the defaults or ones set
        // earlier, instead of resetting them.
        configurations?.let {
            Dapi.configurations = it
        }

        // A flag to know if the onSuccess callback is called or not to prevent the callback to be fired twice.
        var isCallbackFired = false

        // Get SDK variables from the cache.
        DataProcessor.getSdkVariables(onSuccess = {
            // Set the SDK variables object and start the Dapi instance.
            if (it.isNotEmpty()) {
                // Cached variables let start succeed at once, without waiting for the network.
                // Only the first cached entry is used. The refresh below still runs, but the flag
                // set next stops it from firing onSuccess a second time or firing onFailure
                // afterwards.
                Dapi.sdkVariables = it.first()

                // Mark the flag.
                isCallbackFired = true

                // Mark as started.
                Dapi.isStarted = true

                // Fire the callback.
                onSuccess?.invoke()
            }

            // Get the user connections.
            DataProcessor.getConnectionsOnce(onSuccess = { connections ->
                // Get a list of all clients IDs.
                var userIDs = arrayOf<String>()

                connections.forEach { connection ->
                    userIDs = userIDs.plus(connection.userID)
                }

                // Get the package name.
                val packageName = application.packageName

                // Call the InitSdk API.
                DataProcessor.initSdk(packageName, userIDs, onSuccess = { sdkVariables ->
                    // Save the variables to the database.
                    Dapi.sdkVariables = sdkVariables

                    DataProcessor.insertSdkVariables(sdkVariables)

                    // Notify the user if not notified before.
                    if (!isCallbackFired) {
                        // Set the started flag.
                        Dapi.isStarted = true

                        // Fire the callback.
                        onSuccess?.invoke()
                    }
                }, onFailure = { error ->
                    // Notify the user if not notified before.
                    if (!isCallbackFired) {
                        // Set the started flag.
                        Dapi.isStarted = false

                        // Fire the callback.
                        onFailure?.invoke(error)
                    }
                })
            }, onFailure = { error ->
                // Notify the user if not notified before.
                if (!isCallbackFired) {
                    // Set the started flag.
                    Dapi.isStarted = false

                    // Fire the callback.
                    onFailure?.invoke(error)
                }
            })
        }, onFailure = {
            // No SDK variables found in local database.
            // No need to check started flag here, because it is always false.

            // Fire the callback.
            onFailure?.invoke(it)

            // Set the started flag to false.
            Dapi.isStarted = false
        })
    }

    /**
     * Only doConnectionsCheck runs here, not doStartChecks, so connections can be fetched before
     * start completes. A failed check throws synchronously instead of calling onFailure.
     */
    @JvmStatic
    fun getConnections(onSuccess: (List<DapiConnection>) -> Unit, onFailure: (DapiError) -> Unit) {
        // Check clientUserID and application.
        doConnectionsCheck()

        // Get the user connections and map them to public ones.
        DataProcessor.getConnectionsOnce(onSuccess = { internalConnections ->
            val connections = ArrayList<DapiConnection>()

            internalConnections.forEach {
                // Internal connection models are mapped one to one to public DapiConnection
                // objects. An empty list yields an empty result.
                val connection = it.generatePublicConnection()

                connections.add(connection)
            }

            onSuccess(connections)
        }, onFailure = { error ->
            onFailure(error)
        })
    }

    /**
     * Present the Connect component.
     */
    @JvmStatic
    fun presentConnect() {
        // Check for any missing call or property set.
        doStartChecks()

        // Launch the connect activity.
        val intent = Intent(Dapi.application, DapiConnectActivity::class.java)

        // Add additional flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Start the connect activity.
        Dapi.application!!.startActivity(intent)
    }

    /**
     * Dismiss the Connect component.
     */
    @JvmStatic
    fun dismissConnect() {
        // Check for any missing call or property set.
        doStartChecks()

        // Dismiss the activity.
        if (finishConnectActivityListener != null) {
            finishConnectActivityListener!!.finishActivity()
        } else {
            Log.e("DapiError", "Connect component is not alive")
        }
    }

    /**
     * Destroy all Dapi resources and stop any pending API calls.
     */
    @JvmStatic
    fun destroy() {
        // Clear all pending calls.
        DataProcessor.disposables.clear()

        // Pending and queued calls are cleared before the state is reset, so a later start begins
        // with an empty queue.
        DataProcessor.dapiRequestsQueue.list.clear()
        DataProcessor.queuedCallsDisposables.clear()

        // Reset all Dapi variables.
        Dapi.isStarted = false
        // After this reset, doStartChecks throws until start succeeds again.
        Dapi.application = null
        Dapi.sdkVariables = null
        Dapi.appKey = null
        Dapi.clientUserID = null
        // Configurations return to a fresh default object, never to null.
        Dapi.configurations = DapiConfigurations()
        Dapi.connectListener = null
        Dapi.transferListener = null
    }

    //endregion

    //region Helpers

    fun doStartChecks() {
        // This check comes first so that an SDK that was never started reports the start error,
        // not a missing field.
        if (!Dapi.isStarted) {
            throw IllegalStateException("DapiError: Dapi#start must be called")
        }

        if (Dapi.clientUserID == null) {
            throw IllegalStateException("DapiError: Dapi#clientUserID must NOT be null")
        }

        if (Dapi.application == null) {
            throw IllegalStateException("DapiError: Missing application object")
        }

        // Both success paths in start set sdkVariables before setting isStarted, so once started
        // this is normally non-null.
        if (Dapi.sdkVariables == null) {
            throw IllegalStateException("Dapi hasn't started yet")
        }
    }

    /**
     * This is a lighter check than doStartChecks and does not need isStarted or sdkVariables.
     */
    fun doConnectionsCheck() {
        if (Dapi.clientUserID == null) {
            throw IllegalStateException("DapiError: Dapi#clientUserID must NOT be null")
        }

        if (Dapi.application == null) {
            throw IllegalStateException("DapiError: Missing application object")
        }
    }

    //endregion
}
