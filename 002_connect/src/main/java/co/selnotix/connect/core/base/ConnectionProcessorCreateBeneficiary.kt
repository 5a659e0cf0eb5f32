/*
 * Turns a pending beneficiary creation into a function of a connection: the beneficiary and both
 * callbacks are captured at construction, and invoking the object with an InternalDapiConnection
 * hands them to DataProcessor.createBeneficiary.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.CreateBeneficiary
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Connection processor create beneficiary.
 *
 * Creates [beneficiary] on the given connection and reports the result to [onSuccess] or [onFailure].
 */
internal class ConnectionProcessorCreateBeneficiary(
    private val beneficiary: DapiBeneficiary,
    private val onSuccess: (CreateBeneficiary) -> Unit,
    private val onFailure: (DapiError) -> Unit
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        // Each callback is wrapped so the result or error from DataProcessor reaches the caller
        // unchanged.
        DataProcessor.createBeneficiary(
            internalConnection = internalDapiConnection,
            beneficiary = beneficiary,
            onSuccess = { onSuccess(it) },
            onFailure = { onFailure(it) })
    }
}
