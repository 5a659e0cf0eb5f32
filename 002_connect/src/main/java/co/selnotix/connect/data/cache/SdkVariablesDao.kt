/*
 * Room access to the cached SdkVariables rows in dapi_sdk_variables.
 */
package co.selnotix.connect.data.cache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.selnotix.connect.data.endpoint_models.SdkVariables

import io.reactivex.Single

@Dao
interface SdkVariablesDao {

    /**
     * REPLACE overwrites a stored row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sdkVariables: SdkVariables)

    @Delete
    fun delete(sdkVariables: SdkVariables)

    /**
     * Returns every stored row in one Single; an empty table yields an empty list.
     */
    @Query("SELECT * FROM dapi_sdk_variables")
    fun getSdkVariables(): Single<List<SdkVariables>>

    @Query("DELETE FROM dapi_sdk_variables")
    fun deleteAll()

}
