/*
 * Runs the delink request for a connection on DapiProcessor's scope and reacts to each emitted
 * resource. On success, and on SESSION_EXPIRED, SESSION_INVALIDATED or UNAUTHORIZED errors, it
 * deletes the connection from the cache and then reports success on the main dispatcher. Those
 * three error cases pass null as the success data. Other errors go to the failure callback, and
 * loading emissions trigger nothing.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.endpoint_models.DapiDelinkUserResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class DelinkUserCallback(private val onSuccess:(DapiDelinkUserResponse?) -> Unit, private val onFailure:(DapiError) -> Unit) : (InternalDapiConnection) -> Unit {
    override fun invoke(connection: InternalDapiConnection) {
        DapiProcessor.scope.launch {
            // With no networking source set, nothing is collected and neither callback runs.
            ConnectionProcessor.networkingSource?.delinkUser(connection)?.collect {
                if(it is Resource.Error && (it.error!!.type == "SESSION_EXPIRED" || it.error!!.type == "SESSION_INVALIDATED" || it.error!!.type == "UNAUTHORIZED")) {
                    // Session and authorization errors still remove the cached connection
                    ConnectionProcessor.connectionCacheSource?.delete(connection) {
                        DapiProcessor.scope.launch(Dispatchers.Main) {
                            onSuccess(null)
                        }
                    }
                } else if (it is Resource.Error) {
                    DapiProcessor.scope.launch(Dispatchers.Main) {
                        onFailure(it.error!!)
                    }
                } else if (it !is Resource.Loading && it is Resource.Success<*>) {
                    // Success is reported only from the delete's completion callback, so it
                    // follows the cache removal.
                    ConnectionProcessor.connectionCacheSource?.delete(connection) {
                        DapiProcessor.scope.launch(Dispatchers.Main) {
                            onSuccess(it.data?.exposed())
                        }
                    }
                }
            }
        }
    }
}
