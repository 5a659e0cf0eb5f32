/*
 * Runs the given failure callback with the stored error when invoked from a coroutine.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

internal class WireBeneficiariesFailureDispatch(
    private val onFailure: (DapiError) -> Unit,
    private val error: DapiError,
) {

    suspend operator fun invoke() {
        onFailure(error)
    }

}
