package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Retrieves an internal connection from the local cache using the configured
 * `connectionCacheSource`.
 *
 * Processing rules:
 * - Takes the first emitted [Resource] from the cache flow.
 * - On [Resource.Success], delegates to [matchRetrievedConnection] on the main thread.
 * - On [Resource.Error], forwards the error using [notifyRetrievalFailure] on the main thread.
 * - On [Resource.Loading], performs no action.
 * - If there is no cache source or flow (null), invokes [notifyUnknownError] on the main thread.
 *
 * @param onFailure Callback invoked when an error occurs or no cached connection is available.
 * @param connection Public [DapiConnection] representing the requested connection.
 * @param onSuccess Callback invoked with the resolved [InternalDapiConnection].
 */
internal suspend fun retrieveCachedInternalConnection(
    onFailure: (DapiError) -> Unit,
    connection: DapiConnection,
    onSuccess: (InternalDapiConnection) -> Unit
) {
    // Grab first result from cache.
    when (val result =
        ConnectionProcessor.connectionCacheSource?.retrieve()?.first()) {
        is Resource.Error -> {
            // Only the first emission is examined. A Loading first value ends the call without
            // invoking either callback. Callbacks run on the main thread after the cache read.
            withContext(Dispatchers.Main) {
                result.notifyRetrievalFailure(onFailure)
            }
        }
        is Resource.Success -> {
            // matchRetrievedConnection, and any callbacks it invokes, run on the main thread rather than the
            // caller's dispatcher.
            withContext(Dispatchers.Main) {
                result.matchRetrievedConnection(
                    connection,
                    onFailure,
                    onSuccess
                )
            }
        }
        is Resource.Loading -> {
            // Intentionally ignore.
        }
        // Null only when connectionCacheSource is null. A flow that completes without emitting
        // makes first() throw instead of reaching this branch.
        null -> {
            withContext(Dispatchers.Main) {
                notifyUnknownError(onFailure)
            }
        }
    }
}
