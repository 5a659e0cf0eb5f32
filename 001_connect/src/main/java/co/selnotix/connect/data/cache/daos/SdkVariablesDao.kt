/*
 * Room access to the dapi_sdk_variables table. Insert replaces a row that has the same primary
 * key, getSdkVariables emits every row once as a Single, and deleteAll empties the table.
 */
package co.selnotix.connect.data.cache.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse
import io.reactivex.Single

@Dao
interface SdkVariablesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sdkVariables: DapiSdkVariablesResponse)

    @Delete
    fun delete(sdkVariables: DapiSdkVariablesResponse)

    @Query("SELECT * FROM dapi_sdk_variables")
    fun getSdkVariables(): Single<List<DapiSdkVariablesResponse>>

    @Query("DELETE FROM dapi_sdk_variables")
    fun deleteAll()

}
