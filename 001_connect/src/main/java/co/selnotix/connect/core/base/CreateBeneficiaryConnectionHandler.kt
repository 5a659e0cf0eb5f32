/*
 * Wraps a beneficiary and two callbacks into a function that, given a connection, builds a
 * create-beneficiary request and puts it on the shared networking queue. Results reach the
 * caller's callbacks only through the success and failure wrapper objects, never directly.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.CreateBeneficiaryRequest

internal class CreateBeneficiaryConnectionHandler(

    private val beneficiary: DapiBeneficiary,

    private val onSuccess: (DapiCreateBeneficiaryResponse) -> Unit,

    private val onFailure: (DapiError) -> Unit

): (InternalDapiConnection) -> Unit {

    override fun invoke (internalConnection: InternalDapiConnection) {

        // ConnectionProcessor.networkingSource must be set before invoke runs, or the !! throws.
        // If networkingQueue is null, the request is built but never enqueued. The failure wrapper
        // moves onFailure onto the main dispatcher.
        CreateBeneficiaryRequest(
            connection              = internalConnection,
            scope                   = DapiProcessor.scope,
            networkingSource        = ConnectionProcessor.networkingSource!!,
            beneficiary             = beneficiary,
            onSuccess               = CreateBeneficiarySuccessHandler(onSuccess),
            onFailure               = CreateBeneficiaryFailureHandler(onFailure)

        ).let { ConnectionProcessor.networkingQueue?.enqueue(it) }

    }

}
