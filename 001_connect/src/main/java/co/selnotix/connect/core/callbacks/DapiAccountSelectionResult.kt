/*
 * Wraps account selection outcomes: Success carries the picked account, Error carries a DapiError.
 */
package co.selnotix.connect.core.callbacks

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

class DapiAccountSelectionResult {
    data class Success(val account: DapiAccountsResponse.DapiAccount)
    data class Error(val error: DapiError)
}
