/*
 * Room converters that turn an AppConfig into JSON text and back with Gson, so SdkVariables can
 * keep it in a single column.
 */
package co.selnotix.connect.data.cache.typeconverters

import androidx.room.TypeConverter

import co.selnotix.connect.data.endpoint_models.SdkVariables

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object AppConfigConverter {

    @TypeConverter
    @JvmStatic
    fun toJson(appConfig: SdkVariables.AppConfig): String {
        return Gson().toJson(appConfig)
    }

    @TypeConverter
    @JvmStatic
    fun fromJson(value: String): SdkVariables.AppConfig {
        return Gson().fromJson(value, object : TypeToken<SdkVariables.AppConfig>() {}.type)
    }

}
