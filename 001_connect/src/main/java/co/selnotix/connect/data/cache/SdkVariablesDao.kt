/*
 * Room DAO for the dapi_sdk_variables table: it reads every cached row once as a Single, and
 * inserts or deletes rows.
 */
package co.selnotix.connect.data.cache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse

import io.reactivex.Single

@Dao
interface SdkVariablesDao {

    @Query("SELECT * FROM dapi_sdk_variables")
    fun getSdkVariables(): Single<List<DapiSdkVariablesResponse>>

    /**
     * REPLACE overwrites a row that shares the primary key, so inserting refreshed variables again
     * does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sdkVariables: DapiSdkVariablesResponse)

    @Delete
    fun delete(sdkVariables: DapiSdkVariablesResponse)

    @Query("DELETE FROM dapi_sdk_variables")
    fun deleteAll()

}
