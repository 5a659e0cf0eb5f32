/*
 * Payloads for connect callbacks; Error's bankID is nullable, so failures may arrive without a
 * bank.
 */
package co.selnotix.connect.core.callbacks

import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError

class DapiConnectResult {
    data class Success(val connection: DapiConnection)
    data class Error(val error: DapiError, val bankID: String?)
    data class BankRequest(val bankName: String, val iban: String)
}
