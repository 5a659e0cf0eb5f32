/*
 * Finds the stored connection that matches a public DapiConnection. Invoked with the list of
 * stored InternalDapiConnection objects, it hands the match to onSuccess. With no match it logs
 * and reports CONNECTION_NOT_FOUND to onFailure, so exactly one of the two callbacks runs per
 * call.
 */
package co.selnotix.connect.core.base

import android.util.Log
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

internal class ConnectionProcessorGetInternalConnection(private val connection: DapiConnection, private val onFailure: (DapiError) -> Unit, private val onSuccess: (InternalDapiConnection) -> Unit): (List<InternalDapiConnection>) -> Unit {
    override fun invoke(connections: List<InternalDapiConnection>) {

        // Matches on userID alone. The first match wins if several share it, and an empty list
        // ends in failure.
        val internalConnection = connections.find { it.userID == connection.userID }

        if(internalConnection == null) {

            // The string template logs the whole DapiConnection through its toString.
            Log.e("DapiError", "DapiConnection object $connection not found")

            onFailure(DapiError("CONNECTION_NOT_FOUND", "Invalid connection", "Invalid connection"))
            return
        }

        onSuccess(internalConnection)
    }
}
