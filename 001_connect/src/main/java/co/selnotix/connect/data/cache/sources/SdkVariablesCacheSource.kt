/*
 * Declares a cache contract for SDK variables responses, with insert and delete of a single record
 * and a read of all stored records through callbacks.
 */
package co.selnotix.connect.data.cache.sources

import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse
import co.selnotix.connect.data.models.DapiError
import io.reactivex.disposables.Disposable

interface SdkVariablesCacheSource {
    fun insertSdkVariables(sdkVariables: DapiSdkVariablesResponse)
    fun deleteSdkVariables(sdkVariables: DapiSdkVariablesResponse)
    /**
     * Results arrive through the callbacks, and the returned Disposable, which may be null, lets
     * the caller dispose of the pending read.
     */
    fun getSdkVariables(
        onSuccess: (List<DapiSdkVariablesResponse>) -> Unit,
        onFailure: (DapiError) -> Unit
    ): Disposable?
}
