package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Handler for create wire beneficiary failure operation
 */
internal class CreateWireBeneficiaryFailureHandler(
    private val onFailure: (DapiError) -> Unit
) : (DapiError) -> Unit {
    /**
     * Passes the error on unchanged and on the calling thread, with no dispatcher switch.
     */
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
