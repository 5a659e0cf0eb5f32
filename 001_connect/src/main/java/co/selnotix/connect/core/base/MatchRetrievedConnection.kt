/*
 * Finds, in a successful connection-list result, the stored connection whose userID matches the
 * given one, then calls onSuccess with it or onFailure with INVALID_CONNECTION.
 */
package co.selnotix.connect.core.base

import android.util.Log

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource

internal fun Resource<List<InternalDapiConnection>>.matchRetrievedConnection(
    connection: DapiConnection,
    onFailure: (DapiError) -> Unit,
    onSuccess: (InternalDapiConnection) -> Unit
) {
    // Unchecked cast to Success: on any other Resource state this throws, so callers must check
    // the state first.
    @Suppress("UNCHECKED_CAST")
    val matchedConnection =
        (this as Resource.Success).data?.firstOrNull { it.userID == connection.userID }

    // Null data, an empty list or no userID match all land here; with duplicate userIDs the first
    // wins.
    if (matchedConnection == null) {
        Log.e("DapiError", ErrorProcessor.notFound(connection))
        return onFailure(
            DapiError(
                type = "INVALID_CONNECTION",
                message = "Invalid bank connection",
                localizedMessage = "Invalid bank connection"
            )
        )
    }

    onSuccess(matchedConnection)
}
