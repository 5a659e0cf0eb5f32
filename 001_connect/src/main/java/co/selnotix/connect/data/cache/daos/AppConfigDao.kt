package co.selnotix.connect.data.cache.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.selnotix.connect.data.models.dto.DapiAppConfigDTO

import kotlinx.coroutines.flow.Flow

@Dao
interface AppConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(appConfig: DapiAppConfigDTO.AppConfig)

    @Delete
    fun delete(appConfig: DapiAppConfigDTO.AppConfig)

    @Query("DELETE FROM dapi_app_config")
    fun deleteAll()

    @Query("SELECT * FROM dapi_app_config")
    fun retrieve(): Flow<List<DapiAppConfigDTO.AppConfig>>
}
