/*
 * Function object that forwards a wire-beneficiaries error to the failure callback, moving the
 * call onto the main dispatcher inside the shared processor scope.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WireBeneficiariesFailureHandler(
    private val onFailure: (DapiError) -> Unit,
) : (DapiError) -> Unit {

    override fun invoke(dapiError: DapiError) {
        DapiProcessor.scope.launch(Dispatchers.Main) {
            WireBeneficiariesFailureDispatch(
                onFailure = onFailure,
                error = dapiError,
            ).invoke()
        }
    }

}
