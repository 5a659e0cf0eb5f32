/*
 * Adapts a delink success into a no-argument function that reports it on the main thread.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiDelinkUserResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DelinkSuccessHandler(
    private val onSuccess: (DapiDelinkUserResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        DapiProcessor.scope.launch(Dispatchers.Main) {
            // Always passes null, so no response body is forwarded.
            onSuccess(null)
        }
    }
}
