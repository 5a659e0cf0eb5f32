/*
 * Passes a failed retrieval's error to onFailure; the receiver must be a Resource.Error carrying a
 * non-null error.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource

internal fun Resource<List<InternalDapiConnection>>.notifyRetrievalFailure(
    onFailure: (DapiError) -> Unit
) {
    onFailure((this as Resource.Error).error!!)
}
