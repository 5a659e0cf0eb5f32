/*
 * Room access to cached connection rows in dapi_connections, filtered by client user and sorted by
 * the `order` column ascending. getConnections returns an Observable that Room re-emits whenever
 * the table changes, while getConnectionsOnce emits one snapshot and completes.
 */
package co.selnotix.connect.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.models.InternalDapiConnection

import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface DapiConnectionsDao {

    @Query("SELECT * FROM dapi_connections WHERE clientUserID=:id ORDER BY `order` ASC")
    fun getConnections(id: String) : Observable<List<InternalDapiConnection>>

    @Query("SELECT * FROM dapi_connections WHERE clientUserID=:id ORDER BY `order` ASC")
    fun getConnectionsOnce (id: String) : Single<List<InternalDapiConnection>>

    /**
     * REPLACE overwrites any stored row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(connection: InternalDapiConnection)

    @Update
    fun updateConnection(connection: InternalDapiConnection)

    /**
     * The list goes through AccountsConverter as a JSON string; rows are matched on userID, while
     * the reads filter on clientUserID.
     */
    @Query("UPDATE dapi_connections SET accounts=:accounts WHERE userID=:userID")
    fun updateAccounts(userID: String, accounts: MutableList<Accounts.DapiAccount>)

    @Query("DELETE FROM dapi_connections WHERE userID=:userID")
    fun delete(userID: String)

    @Query("DELETE FROM dapi_connections")
    fun deleteAll()

}
