/*
 * Room database holding only InternalDapiConnection rows, with AccountsConverter registered so
 * account lists fit in one column; version 6 must rise whenever that entity's schema changes.
 */
package co.selnotix.connect.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import co.selnotix.connect.data.cache.typeconverters.AccountsConverter
import co.selnotix.connect.data.models.InternalDapiConnection

@Database(entities = [InternalDapiConnection::class], version = 6, exportSchema = false)
@TypeConverters(AccountsConverter::class)
abstract class DapiConnectionsRoomDatabase: RoomDatabase() {
    abstract fun dapiConnectionsDao(): DapiConnectionsDao
}
