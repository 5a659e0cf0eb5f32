/*
 * Forwards a delink error unchanged to the supplied failure callback.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

internal class DelinkFailureCallback(private val onFailure:(DapiError)-> Unit) : (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
