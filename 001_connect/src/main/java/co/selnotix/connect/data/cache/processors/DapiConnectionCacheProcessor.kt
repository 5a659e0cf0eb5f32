/*
 * Caches the device's stored connections and passes insert, delete and update requests to the
 * repository. retrieve streams the current client user's connections, copies each emitted list
 * into the shared companion list and wraps it as Success. If the stream fails, it emits a
 * LOCAL_STORE_ERROR Error instead. insertOrReinsert reads a single snapshot on the IO dispatcher
 * and deletes any stored connection with the same userID before inserting the new one.
 */
package co.selnotix.connect.data.cache.processors

import android.util.Log
import co.selnotix.connect.common.DapiExceptionHandler
import co.selnotix.connect.data.Repository
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

internal class DapiConnectionCacheProcessor(private val repository: Repository) : DapiConnectionCacheSource {

    companion object {
        /**
         * A local cache for available connections in the device
         */
        var currentConnections: MutableList<InternalDapiConnection> = ArrayList()
    }

    override fun retrieve(): Flow<Resource<List<InternalDapiConnection>>> {
        return flow {
            repository.getConnections(InternalDapiConnection.fullClientUserID())
                .catch { e ->
                    DapiExceptionHandler.getInstance().push(e)
                    Log.e("DapiError", e.message.toString())
                    val error = DapiError("LOCAL_STORE_ERROR", "Connections Database Error", "Connections Database Error")
                    // The catch operator emits this Error and then the flow completes, so no
                    // Success follows a failure.
                    emit(Resource.Error(error))
                }
                .collect {
                    // Reassigned to a fresh copy on every emission, and shared by every instance
                    // through the companion object.
                    currentConnections = it.toMutableList()
                    emit(Resource.Success(it))
                }
        }
    }

    override fun insert(connection: InternalDapiConnection, action: () -> Unit) {
        repository.insertConnection(connection) {
            action()
        }
    }

    override fun insertOrReinsert(connection: InternalDapiConnection, scope: CoroutineScope, onSuccess: () -> Unit, onFailure: (DapiError) -> Unit) {
        scope.launch(Dispatchers.IO) {
            // first() takes only the current snapshot and then cancels the collection, so the
            // replace decision uses the connections stored at call time.
            retrieve().first().apply {
                when {
                    this is Resource.Error -> {
                        onFailure(this.error!!)
                    }
                    // retrieve never emits Loading, so nothing happens here.
                    this is Resource.Loading -> {

                    }
                    (this is Resource.Success) -> {
                        // With stored userIDs [a, b], a connection for b deletes b and then
                        // inserts, while a connection for c just inserts.
                        this.data?.firstOrNull { it.userID == connection.userID }.also {
                            when {
                                (it == null) -> {
                                    insert(connection) {
                                        onSuccess()
                                    }
                                }
                                else -> {
                                    // Replace the stored connection of the same user
                                    delete(it) {
                                        // Nested in delete's callback, so the insert starts only
                                        // after the old connection is removed.
                                        insert(connection) {
                                            onSuccess()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun delete(internalDapiConnection: InternalDapiConnection, action: () -> Unit) {
        // Deletion is keyed by userID alone, so the other fields of the passed connection are
        // ignored.
        repository.deleteConnection(internalDapiConnection.userID) {
            action()
        }
    }

    override fun update(connection: InternalDapiConnection) {
        repository.updateConnection(connection)
    }

    override fun updateAccounts(userID: String, accounts: List<DapiAccountsDTO.DapiAccount>) {
        repository.updateAccounts(userID, accounts)
    }
}
