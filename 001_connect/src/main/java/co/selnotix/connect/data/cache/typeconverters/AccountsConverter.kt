/*
 * Room type converter that stores a list of accounts as one JSON string through Gson and reads it
 * back.
 */
package co.selnotix.connect.data.cache.typeconverters

import androidx.room.TypeConverter
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

internal object AccountsConverter {
    /**
     * The anonymous TypeToken keeps the list's element type for Gson; if parsing yields null, as
     * for the text null, an empty mutable list is returned instead.
     */
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String): List<DapiAccountsDTO.DapiAccount> = Gson()
        .fromJson<List<DapiAccountsDTO.DapiAccount>?>(
            value, object : TypeToken<List<DapiAccountsDTO.DapiAccount>>() {}.type
        ) ?: emptyList<DapiAccountsDTO.DapiAccount>().toMutableList()

    @TypeConverter
    @JvmStatic
    fun toJson(accounts: List<DapiAccountsDTO.DapiAccount>): String? =
        Gson().toJson(accounts)
}
