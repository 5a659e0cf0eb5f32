package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.models.dto.DapiCreateBeneficiaryDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Transforms internal beneficiary creation response to public format and delivers it
 * to the client callback on the main dispatcher.
 *
 * Called when beneficiary creation request succeeds.
 */
internal class WireBeneficiarySuccessHandler(
    private val onSuccess: (DapiCreateBeneficiaryResponse) -> Unit
) : (DapiCreateBeneficiaryDTO) -> Unit {

    override fun invoke(dto: DapiCreateBeneficiaryDTO) {
        // The client's onSuccess always runs on the main thread, whatever thread the request
        // finishes on. exposed() runs inside the coroutine too.
        DapiProcessor.scope.launch(Dispatchers.Main) {
            onSuccess(dto.exposed())
        }
    }
}
