/*
 * Starts the SDK by collecting the networking source's init results for this app's package and the
 * given user IDs, updating isStarted and calling back on each result.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Dapi.initSdk(
    userIDs: Array<String>,
    isCallbackFired: Boolean,
    onSuccess: () -> Unit,
    onFailure: (error: DapiError) -> Unit
) = DapiProcessor.networkingSource?.initSdk(application!!.packageName, userIDs)!!.collect {
    when (it) {
        is Resource.Success -> {
            appConfig = it.data?.appConfig
            // Success keeps the app config in memory and in the cache, then calls
            // pushExceptionStacktrace.
            DapiProcessor.appConfigCacheSource?.insert(it.data!!.appConfig!!)
            DapiProcessor.pushExceptionStacktrace()
            // Callbacks run on the main thread and only when none has fired yet.
            if (!isCallbackFired) {
                isStarted = true
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            }
        }
        is Resource.Error -> {
            if (!isCallbackFired) {
                isStarted = false
                withContext(Dispatchers.Main) {
                    onFailure(it.error!!)
                }
            }
        }
        is Resource.Loading -> {}
    }
}
