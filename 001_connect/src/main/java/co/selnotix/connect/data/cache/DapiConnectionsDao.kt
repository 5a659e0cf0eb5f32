/*
 * Room data-access interface for the dapi_connections table: it reads one client user's
 * connections sorted by `order`, and inserts, updates or deletes rows.
 */
package co.selnotix.connect.data.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.InternalDapiConnection

import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface DapiConnectionsDao {

    /**
     * Room re-runs this query and emits a new list whenever the table changes, so subscribers see
     * later writes without querying again.
     */
    @Query("SELECT * FROM dapi_connections WHERE clientUserID=:id ORDER BY `order` ASC")
    fun getConnections(id: String): Observable<List<InternalDapiConnection>>

    @Query("SELECT * FROM dapi_connections WHERE clientUserID=:id ORDER BY `order` ASC")
    fun getConnectionsOnce(id: String): Single<List<InternalDapiConnection>>

    /**
     * A row with the same primary key is replaced instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(internalDapiConnection: InternalDapiConnection)

    @Update
    fun updateConnection(connection: InternalDapiConnection)

    @Query("DELETE FROM dapi_connections")
    fun deleteAll()

    @Query("UPDATE dapi_connections SET accounts=:accounts WHERE userID=:userID")
    fun updateAccounts(userID: String, accounts: List<DapiAccountsResponse.DapiAccount>)

    @Query("DELETE FROM dapi_connections WHERE userID=:userID")
    fun delete(userID: String)

}
