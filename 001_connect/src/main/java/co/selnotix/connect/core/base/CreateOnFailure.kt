/*
 * Wraps a DapiError handler as a function object that forwards each error unchanged on the calling
 * thread.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

internal class CreateOnFailure(
    private val onFailure: (DapiError) -> Unit
) : (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        onFailure(error)
    }
}
