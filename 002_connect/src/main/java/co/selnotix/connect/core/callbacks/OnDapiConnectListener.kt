package co.selnotix.connect.core.callbacks

import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError

/**
 * Listener that provides feedback about connection status using the following callbacks
 * onConnectionSuccessful called when connection has been established successfully
 * onConnectionFailure called when an error was encountered during the connection
 */
interface OnDapiConnectListener {
    fun onConnectionSuccessful(connection: DapiConnection)

    /**
     * Failure reports the bank ID along with the error, so the caller can tell which bank's
     * connection failed.
     */
    fun onConnectionFailure(error: DapiError, bankID: String?)

    fun onBankRequest(bankName: String, iban: String)

    fun onDismissed()
}
