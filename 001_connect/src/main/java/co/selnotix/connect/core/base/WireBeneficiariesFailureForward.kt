/*
 * Passes each error straight to the wrapped failure callback, on the caller's own thread.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

internal class WireBeneficiariesFailureForward(
    private val onFailure: (DapiError) -> Unit,
) : (DapiError) -> Unit {

    override fun invoke(dapiError: DapiError) {
        onFailure(dapiError)
    }

}
