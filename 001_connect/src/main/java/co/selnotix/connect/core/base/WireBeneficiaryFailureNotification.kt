package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Propagates beneficiary creation failures to client callbacks.
 * Executes callback with provided error information.
 */
internal class WireBeneficiaryFailureNotification(
    private val onFailure: (DapiError) -> Unit,
    private val error: DapiError
) {

    /**
     * The error is fixed at construction, so each call reports that same error on the caller's
     * thread.
     */
    operator fun invoke() {
        onFailure(error)
    }
}
