/*
 * Room database whose only table holds DapiSdkVariablesResponse rows at schema version 2.
 * AppConfigConverter turns the field types Room cannot store directly into ones it can, and the
 * DAO is the only way in.
 */
package co.selnotix.connect.data.cache.databases

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import co.selnotix.connect.data.cache.daos.SdkVariablesDao
import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse

@Database(entities = [DapiSdkVariablesResponse::class], version = 2, exportSchema = false)
@TypeConverters(AppConfigConverter::class)
internal abstract class DapiSdkVariablesRoomDatabase : RoomDatabase() {
    abstract fun sdkVariablesDao(): SdkVariablesDao
}
