/*
 * Passes the error held by a Resource.Error result to onFailure.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource

internal fun processConnectionsRetrievalFailure(
    onFailure: (error: DapiError) -> Unit,
    result: Resource<List<InternalDapiConnection>>
) {
    // Any other Resource type fails the cast, and a null error throws.
    onFailure((result as Resource.Error).error!!)
}
