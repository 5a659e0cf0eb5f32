package co.selnotix.connect.presentation.accounts

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

/**
 * State of the accounts fetch. The default is idle: not loading, with no fetched connection and no
 * error, so the screen shows the connection it was opened with.
 */
data class DapiAccountDataState(
    val connection: InternalDapiConnection? = null,
    val isLoading: Boolean = false,
    val error: DapiError? = null
)
