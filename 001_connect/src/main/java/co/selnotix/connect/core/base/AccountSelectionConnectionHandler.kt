/*
 * Turns a resolved connection into an account-selection step: invoking the handler asks
 * ConnectionProcessor to present that connection's accounts with TransferType.NONE, reporting
 * through the callback given at construction.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType

internal class AccountSelectionConnectionHandler(
    private val callback: DapiAccountSelectionCallback
) : (InternalDapiConnection) -> Unit {
    override fun invoke(connection: InternalDapiConnection) {
        ConnectionProcessor.presentAccounts(
            connection = connection,
            transferType = TransferType.NONE,
            callback = callback
        )
    }
}
