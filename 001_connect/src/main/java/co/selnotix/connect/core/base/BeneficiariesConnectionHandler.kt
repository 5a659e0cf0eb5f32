/*
 * Turns an internal connection into a beneficiaries network request and queues it, acting as a
 * plain function value over the connection. It reads shared state at call time:
 * DapiProcessor.scope, plus the networking source and queue from ConnectionProcessor. These must
 * be set up before invoke runs.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.BeneficiariesRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds a beneficiaries request for a connection and enqueues it. Success results go through
 * BeneficiariesRequestHandler.
 */
internal class BeneficiariesConnectionHandler(
    private val onFailure: (DapiError) -> Unit,
    private val onSuccess: (DapiBeneficiariesResponse) -> Unit
) : (InternalDapiConnection) -> Unit {

    override fun invoke(internalConnection: InternalDapiConnection) {
        // Building the request throws a NullPointerException if
        // ConnectionProcessor.networkingSource is still null at this point.
        val beneficiariesRequest = BeneficiariesRequest(
            connection = internalConnection,
            scope = DapiProcessor.scope,
            networkingSource = ConnectionProcessor.networkingSource!!,
            onSuccess = BeneficiariesRequestHandler(
                onFailure,
                onSuccess
            ),
            onFailure = { dapiError ->
                // Failures are reported on the main thread
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    onFailure(dapiError)
                }
            }
        )
        // With a null queue the request is built but never enqueued.
        ConnectionProcessor.networkingQueue?.enqueue(beneficiariesRequest)
    }
}
