/*
 * Converts a beneficiaries DTO into the public response on the main dispatcher of the shared
 * DapiProcessor scope. When exposed() returns null, it reports an invalid-response error instead.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiBeneficiariesDTO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** @suppress */
internal class BeneficiariesRequestHandler(private val onFailure: (DapiError) -> Unit,
                                           private val onSuccess: (DapiBeneficiariesResponse) -> Unit): (DapiBeneficiariesDTO) -> Unit {
    override fun invoke(dto: DapiBeneficiariesDTO) {
        val scope = DapiProcessor.scope
        // The conversion and both callbacks run on the main thread. invoke returns as soon as the
        // coroutine is launched.
        scope.launch(Dispatchers.Main) {
            val response = dto.exposed()
            if (response == null) {
                onFailure(ErrorProcessor.invalidResponseError())
            } else {
                onSuccess(response)
            }
        }
    }
}
