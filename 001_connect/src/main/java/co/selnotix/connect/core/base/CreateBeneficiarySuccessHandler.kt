/*
 * Turns a beneficiary DTO into its exposed response and delivers it to the wrapped onSuccess on
 * the main dispatcher of DapiProcessor.scope.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.models.dto.DapiCreateBeneficiaryDTO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CreateBeneficiarySuccessHandler(
    private val onSuccess: (DapiCreateBeneficiaryResponse) -> Unit
) : (DapiCreateBeneficiaryDTO) -> Unit {
    override fun invoke(response: DapiCreateBeneficiaryDTO) {
        // launch returns at once, so onSuccess runs later on the main thread with the exposed
        // response rather than before invoke returns.
        DapiProcessor.scope.launch(Dispatchers.Main) {
            onSuccess(response.exposed())
        }
    }
}
