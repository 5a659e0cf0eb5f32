/*
 * Wraps a DapiConnection handler as a function object that passes each connection straight
 * through, with no conversion and no dispatcher switch.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiConnection

internal class CreateOnSuccess(
    private val onSuccess: (DapiConnection) -> Unit
) : (DapiConnection) -> Unit {
    override fun invoke(connection: DapiConnection) {
        onSuccess(connection)
    }
}
