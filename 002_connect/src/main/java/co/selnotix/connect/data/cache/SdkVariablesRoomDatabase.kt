/*
 * Room database for the SdkVariables entity alone, registering AppConfigConverter so the nested
 * AppConfig is stored as JSON text; no schema file is exported.
 */
package co.selnotix.connect.data.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import co.selnotix.connect.data.endpoint_models.SdkVariables

@Database(entities = [SdkVariables::class], version = 2, exportSchema = false)
@TypeConverters(AppConfigConverter::class)
abstract class SdkVariablesRoomDatabase: RoomDatabase() {

    abstract fun sdkVariablesDao(): SdkVariablesDao

}
