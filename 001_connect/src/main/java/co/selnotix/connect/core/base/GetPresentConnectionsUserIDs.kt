/*
 * Reads the cached connections once and passes their user IDs to onComplete, or a cache error to
 * onFailure.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

internal suspend fun Dapi.getPresentConnectionsUserIDs(
    isCallbackFired: Boolean,
    onComplete: (userIDs: Array<String>) -> Unit,
    onFailure: (error: DapiError) -> Unit
) {
    // Awaits only the first emission; result is null when the cache source or its flow is absent.
    val result =
        DapiProcessor.connectionCacheSource?.retrieve()?.first()
    when (result) {
        is Resource.Success<*> -> {
            var userIDs = arrayOf<String>()

            (result.data as? List<InternalDapiConnection>)?.let {
                for (connection in it) {
                    userIDs += connection.userID
                }
            }

            onComplete(userIDs)
        }
        is Resource.Error -> {
            // Errors are reported, and isStarted cleared, only if no callback has fired yet.
            if (!isCallbackFired) {
                isStarted = false
                withContext(Dispatchers.Main) {
                    onFailure(result.error!!)
                }
            }
        }
        is Resource.Loading -> {}
        // No cache counts as no connections; a Loading result calls nothing.
        null -> {
            onComplete(arrayOf())
        }
    }
}
