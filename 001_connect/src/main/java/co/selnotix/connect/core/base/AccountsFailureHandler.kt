/*
 * Passes each accounts error unchanged to the wrapped onFailure callback, on the caller's thread.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/** @suppress */
internal class AccountsFailureHandler(private val onFailure: (DapiError) -> Unit): (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
