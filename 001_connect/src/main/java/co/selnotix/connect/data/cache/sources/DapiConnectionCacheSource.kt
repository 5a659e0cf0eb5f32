/*
 * Cache contract for stored connections: the full list is observed as a Flow wrapped in Resource,
 * and writes report completion through callbacks.
 */
package co.selnotix.connect.data.cache.sources

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal interface DapiConnectionCacheSource {
    fun retrieve(): Flow<Resource<List<InternalDapiConnection>>>
    fun insert(connection: InternalDapiConnection, action: () -> Unit)
    /**
     * Unlike insert, this takes the caller's CoroutineScope and reports the outcome through
     * separate callbacks, with a failure carrying a DapiError.
     */
    fun insertOrReinsert(
        connection: InternalDapiConnection,
        scope: CoroutineScope,
        onSuccess: () -> Unit,
        onFailure: (error: DapiError) -> Unit
    )

    fun delete(internalDapiConnection: InternalDapiConnection, action: () -> Unit)
    fun update(connection: InternalDapiConnection)
    /**
     * Takes only a userID and a new account list, whereas update takes a whole connection.
     */
    fun updateAccounts(userID: String, accounts: List<DapiAccountsDTO.DapiAccount>)
}
