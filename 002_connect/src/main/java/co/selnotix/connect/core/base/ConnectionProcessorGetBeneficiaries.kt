/*
 * Invoking it with a resolved connection asks DataProcessor for that connection's beneficiaries,
 * then relays the result to onSuccess or the error to onFailure. Holding both callbacks lets it be
 * passed on as a plain (InternalDapiConnection) -> Unit.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.GetBeneficiaries
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * Runs once the connection is resolved and forwards beneficiaries or the error to the given
 * callbacks.
 */
internal class ConnectionProcessorGetBeneficiaries(private val onSuccess: (GetBeneficiaries) -> Unit, private val onFailure: (DapiError) -> Unit): (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {
        DataProcessor.getBeneficiaries(internalDapiConnection, { onSuccess(it) }, { onFailure(it) })
    }
}
