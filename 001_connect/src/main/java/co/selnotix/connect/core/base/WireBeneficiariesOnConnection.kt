/*
 * Given a resolved connection, builds a wire-beneficiaries request whose success and failure
 * handlers report back on the main dispatcher, and enqueues it on the shared networking queue.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.WireBeneficiariesRequest

internal class WireBeneficiariesOnConnection(
    private val onFailure: (DapiError) -> Unit,
    private val onSuccess: (DapiWireBeneficiariesResponse) -> Unit,
) : (InternalDapiConnection) -> Unit {

    override fun invoke(internalConnection: InternalDapiConnection) {
        // networkingSource is asserted non-null, so the connection processor must be set up before
        // this runs.
        val request = WireBeneficiariesRequest(
            internalConnection,
            DapiProcessor.scope,
            ConnectionProcessor.networkingSource!!,
            WireBeneficiariesSuccessHandler(
                onFailure = onFailure, onSuccess = onSuccess
            ),
            WireBeneficiariesFailureHandler(
                onFailure = onFailure
            ),
        )

        // When the queue is null the request is never enqueued and neither callback is called.
        ConnectionProcessor.networkingQueue?.enqueue(request)
    }

}
