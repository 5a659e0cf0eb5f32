/*
 * Room database whose only table caches the SDK variables response; code reads and writes it
 * through one DAO, and one converter class handles field types.
 */
package co.selnotix.connect.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse

/**
 * Changing the entity's columns requires raising this version, and Room then needs a migration
 * path or it fails on open.
 */
@Database(
    entities = [
        DapiSdkVariablesResponse::class
    ],
    version = 2,
    exportSchema = false,
)
@TypeConverters(AppConfigConverter::class)
abstract class SdkVariablesRoomDatabase : RoomDatabase() {
    abstract fun sdkVariablesDao(): SdkVariablesDao
}
