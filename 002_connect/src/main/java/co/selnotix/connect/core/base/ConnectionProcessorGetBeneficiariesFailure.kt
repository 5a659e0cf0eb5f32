/*
 * As a (DapiError) -> Unit function object, it can be passed as an error callback; it adds no
 * logging or wrapping.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Passes an error raised while resolving the connection on unchanged.
 */
internal class ConnectionProcessorGetBeneficiariesFailure(private val onFailure: (DapiError) -> Unit): (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
