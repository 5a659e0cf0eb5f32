package co.selnotix.connect.data.cache.databases

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import co.selnotix.connect.data.cache.daos.AppConfigDao
import co.selnotix.connect.data.cache.daos.DapiConnectionsDao
import co.selnotix.connect.data.cache.typeconverters.AccountsConverter
import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import co.selnotix.connect.data.cache.typeconverters.CardsConverter
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO

/**
 * The SDK's cache: the connections of each client user and the app config from the server.
 */
@Database(entities = [InternalDapiConnection::class, DapiAppConfigDTO.AppConfig::class], version = 1, exportSchema = false)
@TypeConverters(AccountsConverter::class, CardsConverter::class, AppConfigConverter::class)
internal abstract class DapiRoomDatabase : RoomDatabase() {
    abstract fun dapiConnectionsDao(): DapiConnectionsDao
    abstract fun appConfigDao(): AppConfigDao

    companion object {
        const val NAME = "co_selnotix_connect.db"
    }
}
