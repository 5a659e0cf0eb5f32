/*
 * Room database whose single entity is the cached SDK variables response, at schema version 2,
 * with AppConfigConverter registered to convert its stored fields.
 */
package co.selnotix.connect.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse

@Database(entities = [DapiSdkVariablesResponse::class], version = 2, exportSchema = false)
@TypeConverters(AppConfigConverter::class)
abstract class DapiSdkVariablesRoomDatabase : RoomDatabase() {
    abstract fun sdkVariablesDao(): SdkVariablesDao


}
