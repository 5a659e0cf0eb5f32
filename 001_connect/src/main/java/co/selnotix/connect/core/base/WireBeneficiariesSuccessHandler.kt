/*
 * Function object that receives the wire-beneficiaries DTO and, on the main dispatcher in the
 * shared processor scope, hands it to a success dispatch that may still report failure.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiWireBeneficiariesDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WireBeneficiariesSuccessHandler(
    private val onFailure: (DapiError) -> Unit,
    private val onSuccess: (DapiWireBeneficiariesResponse) -> Unit,
) : (DapiWireBeneficiariesDTO) -> Unit {

    override fun invoke(dto: DapiWireBeneficiariesDTO) {
        DapiProcessor.scope.launch(Dispatchers.Main) {
            // Both callbacks are passed on because converting the DTO can fail.
            WireBeneficiariesSuccessDispatch(
                dto = dto,
                onFailure = onFailure,
                onSuccess = onSuccess,
            ).invoke()
        }
    }

}
