package co.selnotix.connect.data

import co.selnotix.connect.data.cache.daos.AppConfigDao
import co.selnotix.connect.data.cache.daos.DapiConnectionsDao
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO
import co.selnotix.connect.data.networking.apis.DapiAPI

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

/**
 * One door to the server and to the cache. Cache writes run off the caller's thread, one at a
 * time and in the order they were asked for.
 */
internal class Repository(
    private val api: DapiAPI,
    private val connectionsDao: DapiConnectionsDao,
    private val appConfigDao: AppConfigDao,
    private val scope: CoroutineScope
) {
    private val writes = Dispatchers.IO.limitedParallelism(1)

    suspend fun request(path: String, body: HashMap<String, Any?>): ResponseBody = api.request(path, body)

    suspend fun request(
        body: HashMap<String, Any?>,
        headers: HashMap<String, Any>,
        params: HashMap<String, Any>,
        maxTimeout: Boolean
    ): ResponseBody = if (maxTimeout) api.requestWithMaxTimeout(body, headers, params) else api.request(body, headers, params)

    fun getAppConfig(): Flow<List<DapiAppConfigDTO.AppConfig>> = appConfigDao.retrieve()

    fun insertAppConfig(appConfig: DapiAppConfigDTO.AppConfig, onDone: () -> Unit) = write {
        appConfigDao.insert(appConfig)
        onDone()
    }

    fun deleteAppConfig(appConfig: DapiAppConfigDTO.AppConfig) = write { appConfigDao.delete(appConfig) }

    fun deleteAllAppConfig() = write { appConfigDao.deleteAll() }

    fun getConnections(clientUserID: String): Flow<List<InternalDapiConnection>> = connectionsDao.retrieve(clientUserID)

    fun insertConnection(connection: InternalDapiConnection, onDone: () -> Unit) = write {
        connectionsDao.insert(connection)
        onDone()
    }

    fun deleteConnection(userID: String, onDone: () -> Unit) = write {
        connectionsDao.delete(userID)
        onDone()
    }

    fun updateConnection(connection: InternalDapiConnection) = write { connectionsDao.update(connection) }

    fun updateAccounts(userID: String, accounts: List<DapiAccountsDTO.DapiAccount>) = write {
        connectionsDao.updateAccounts(userID, accounts)
    }

    private fun write(block: () -> Unit) {
        scope.launch(writes) { block() }
    }
}
