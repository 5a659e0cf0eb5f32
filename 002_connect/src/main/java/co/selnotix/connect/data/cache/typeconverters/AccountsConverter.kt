/*
 * Room converter pair that stores a list of accounts as one JSON text column and rebuilds it,
 * creating a new Gson on each call.
 */
package co.selnotix.connect.data.cache.typeconverters

import androidx.room.TypeConverter

import co.selnotix.connect.data.endpoint_models.Accounts

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object AccountsConverter {

    @TypeConverter
    @JvmStatic
    fun toJson(accounts: MutableList<Accounts.DapiAccount>): String {
        return Gson().toJson(accounts)
    }

    @TypeConverter
    @JvmStatic
    fun fromJson(value: String): MutableList<Accounts.DapiAccount> {
        // The anonymous TypeToken keeps the generic element type that erasure would drop, so Gson
        // builds DapiAccount objects rather than plain maps.
        return Gson().fromJson(value, object : TypeToken<MutableList<Accounts.DapiAccount>>() {}.type)
    }

}
