package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Connection processor create beneficiary failure.
 *
 * Forwards the error to [onFailure].
 */
internal class ConnectionProcessorCreateBeneficiaryFailure(private val onFailure: (DapiError) -> Unit) :
    (DapiError) -> Unit {
    /**
     * Passes the error through unchanged; no retry or cleanup happens here.
     */
    override fun invoke(error: DapiError) {
        onFailure(error)
    }

}
