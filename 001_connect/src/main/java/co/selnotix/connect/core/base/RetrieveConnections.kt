/*
 * Reads the first emission from the cached connections source and reports it through one of two
 * callbacks, always on the main thread.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal suspend fun retrieveConnections(
	onFailure: (DapiError) -> Unit,
	onSuccess: (List<DapiConnection>) -> Unit
) {
	// Null when connectionCacheSource is null; first() suspends until one item arrives.
	val result =
		DapiProcessor.connectionCacheSource?.retrieve()?.first()

	when (result) {
		is Resource.Success -> {
			val connectionList = DapiProcessor.generatePublicConnections(result.data!!)

			withContext(Dispatchers.Main) {
				onSuccess(connectionList)
			}
		}

		is Resource.Error -> {
			withContext(Dispatchers.Main) {
				onFailure(result.error!!)
			}
		}

		// Loading state needs no callback
		is Resource.Loading -> {
		}

		// A missing cache source falls back to a generic unknown error.
		null -> {
			withContext(Dispatchers.Main) {
				onFailure(ErrorProcessor.unknownError())
			}
		}
	}
}
