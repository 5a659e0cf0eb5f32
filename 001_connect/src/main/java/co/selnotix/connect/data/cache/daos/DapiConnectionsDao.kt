package co.selnotix.connect.data.cache.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO

import kotlinx.coroutines.flow.Flow

@Dao
interface DapiConnectionsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(connection: InternalDapiConnection)

    @Update
    fun update(connection: InternalDapiConnection)

    @Query("UPDATE dapi_connections SET accounts=:accounts WHERE userID=:userID")
    fun updateAccounts(userID: String, accounts: List<DapiAccountsDTO.DapiAccount>)

    @Query("DELETE FROM dapi_connections WHERE userID=:userID")
    fun delete(userID: String)

    @Query("DELETE FROM dapi_connections")
    fun deleteAll()

    @Query("SELECT * FROM dapi_connections WHERE clientUserID=:id ORDER BY `order` ASC")
    fun retrieve(id: String): Flow<List<InternalDapiConnection>>
}
