/*
 * Cache contract for app configuration: single configs are inserted or deleted, and the stored
 * list is observed as a Flow wrapped in Resource.
 */
package co.selnotix.connect.data.cache.sources

import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO
import kotlinx.coroutines.flow.Flow

internal interface AppConfigCacheSource {
    fun insert(appConfig: DapiAppConfigDTO.AppConfig)
    fun delete(appConfig: DapiAppConfigDTO.AppConfig)
    fun retrieve(): Flow<Resource<List<DapiAppConfigDTO.AppConfig>>>
}
