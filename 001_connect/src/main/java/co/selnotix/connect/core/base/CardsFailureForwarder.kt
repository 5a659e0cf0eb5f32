/*
 * Passes each DapiError unchanged to the wrapped failure callback, as a function value.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

internal class CardsFailureForwarder(
    private val onFailure: (DapiError) -> Unit
) : (DapiError)  -> Unit {
    override fun invoke(dapiError: DapiError) {
        onFailure(dapiError)
    }
}
