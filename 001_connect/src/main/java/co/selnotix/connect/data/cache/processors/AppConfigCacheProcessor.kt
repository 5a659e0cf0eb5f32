/*
 * Keeps the app configuration in the local repository and exposes it as a flow of Resource values,
 * turning database failures into a LOCAL_STORE_ERROR result instead of an exception.
 */
package co.selnotix.connect.data.cache.processors

import android.util.Log
import co.selnotix.connect.common.DapiExceptionHandler
import co.selnotix.connect.data.Repository
import co.selnotix.connect.data.cache.sources.AppConfigCacheSource
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal class AppConfigCacheProcessor(private val repository: Repository) : AppConfigCacheSource {

    /**
     * Clears every stored config before inserting, so the new config replaces earlier ones rather
     * than accumulating.
     */
    override fun insert(appConfig: DapiAppConfigDTO.AppConfig) {
        repository.deleteAllAppConfig()
        repository.insertAppConfig(appConfig) {}
    }

    override fun delete(appConfig: DapiAppConfigDTO.AppConfig) {
        repository.deleteAppConfig(appConfig)
    }

    /**
     * Each list from the repository is emitted as Success; an upstream failure is pushed to
     * DapiExceptionHandler, logged, then emitted as one Error before the flow ends.
     */
    override fun retrieve(): Flow<Resource<List<DapiAppConfigDTO.AppConfig>>> = flow {
        repository.getAppConfig().catch {
            DapiExceptionHandler.getInstance().push(it)
            Log.e("DapiError", it.message.toString())
            emit(Resource.Error(
                DapiError(
                "LOCAL_STORE_ERROR",
                "AppConfig Database Error",
                "AppConfig Database Error"
            )))
            }
            .collect {
                emit(Resource.Success(it))
            }
    }
}
