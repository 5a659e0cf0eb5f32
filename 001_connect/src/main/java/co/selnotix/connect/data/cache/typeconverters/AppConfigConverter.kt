/*
 * Room type converter that stores a list of strings as a JSON array through Gson.
 */
package co.selnotix.connect.data.cache.typeconverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

internal object AppConfigConverter {
    /**
     * A null parse result becomes an empty mutable list, so a stored null reads back as an empty
     * list rather than null.
     */
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String): List<String> = Gson()
        .fromJson<List<String>?>(value, object : TypeToken<List<String>>() {}.type)
        ?: emptyList<String>().toMutableList()

    @TypeConverter
    @JvmStatic
    fun toJson(countries: List<String>): String? =
        Gson().toJson(countries)
}
