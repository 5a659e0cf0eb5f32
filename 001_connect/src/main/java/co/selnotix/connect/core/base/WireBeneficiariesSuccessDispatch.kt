/*
 * Turns a wire-beneficiaries DTO into the public response and routes it to the success callback,
 * or to the failure callback when conversion yields nothing.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiWireBeneficiariesDTO

internal class WireBeneficiariesSuccessDispatch(
    private val dto: DapiWireBeneficiariesDTO,
    private val onFailure: (DapiError) -> Unit,
    private val onSuccess: (DapiWireBeneficiariesResponse) -> Unit,
) {

    suspend operator fun invoke() {
        // Exactly one of the two callbacks runs for each invocation.
        val response = dto.exposed()

        // A response that cannot be exposed is reported as an invalid response error
        if (response == null) {
            onFailure(
                ErrorProcessor.invalidResponseError()
            )
        } else {
            onSuccess(response)
        }
    }

}
