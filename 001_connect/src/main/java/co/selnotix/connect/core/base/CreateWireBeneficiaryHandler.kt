/*
 * Turns a wire-beneficiary creation into a function of a connection: invoking it builds a
 * CreateWireBeneficiaryRequest for the held beneficiary and puts it on ConnectionProcessor's
 * shared networking queue. The request's success and failure blocks pass the result to the
 * caller's lambdas, each relayed through DapiProcessor.scope on the main dispatcher.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.CreateWireBeneficiaryRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handler for create wire beneficiary request
 */
internal class CreateWireBeneficiaryHandler(
    private val beneficiary: DapiWireBeneficiary,
    private val onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalConnection: InternalDapiConnection) {
        // ConnectionProcessor.networkingSource must already be set, or the non-null assertion
        // throws before any request exists.
        val request = CreateWireBeneficiaryRequest(
            internalConnection = internalConnection,
            scope = DapiProcessor.scope,
            networkingSource = ConnectionProcessor.networkingSource!!,
            beneficiary = beneficiary,
            successBlock = { response ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    // Launching on Dispatchers.Main means the caller's lambda runs on the main
                    // thread, whichever thread invokes the success block.
                    onSuccess(response)
                }
            },
            failureBlock = { error ->
                DapiProcessor.scope.launch(Dispatchers.Main) {
                    onFailure(error)
                }
            }
        )

        // If the queue is null, nothing is sent and neither lambda is ever called.
        ConnectionProcessor.networkingQueue?.enqueue(request)
    }
}
