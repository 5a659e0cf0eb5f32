package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Reads the cached config once and reports through the callbacks; the flag passed to onComplete
 * says whether onSuccess already fired.
 */
internal suspend fun startWithCachedConfigLambda(
    onComplete: (Boolean) -> Unit,
    onFailure: (DapiError) -> Unit,
    onSuccess: () -> Unit,
) {
    var isCallbackFired = false
    // Null when no cache source is set; first() takes only the first emission.
    val appConfigResponse = DapiProcessor.appConfigCacheSource?.retrieve()?.first()
    when (appConfigResponse) {
        is Resource.Error -> {
            // Handle cached app config error
            withContext(Dispatchers.Main) {
                onFailure(appConfigResponse.error!!)
            }
            // Start sdk Failed.
            Dapi.isStarted = false
        }

        is Resource.Loading -> {}

        is Resource.Success -> {
            // Throws if data is null; an empty list leaves the started state and flag unchanged.
            if (appConfigResponse.data!!.isNotEmpty()) {
                // Store app Config response.
                Dapi.appConfig = appConfigResponse.data.first()
                // Keep flag isCallbackFired as true
                isCallbackFired = true
                // Start sdk Success.
                Dapi.isStarted = true
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            }
            // Runs on the caller's dispatcher, unlike onSuccess and onFailure, which run on Main.
            onComplete(isCallbackFired)
        }

        null -> {
            // No cache source: the flag is passed on unset.
            onComplete(isCallbackFired)
        }
    }
}
