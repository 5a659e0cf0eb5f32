/*
 * Connect screen state; a default instance starts loading, with no connection, error, exit request
 * or legal-page request.
 */
package co.selnotix.connect.presentation.connect

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection

data class DapiConnectionState(
    val isLoading: Boolean = true,
    val isLegalPageRequest: Boolean = false,
    val isExitRequest: Boolean = false,

    val connection: InternalDapiConnection? = null,
    val error: DapiError? = null
)
