/*
 * Room type converter that saves a list of cards as a JSON string with Gson and rebuilds the list
 * when it is read.
 */
package co.selnotix.connect.data.cache.typeconverters

import androidx.room.TypeConverter
import co.selnotix.connect.data.models.dto.DapiCardsDTO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

internal object CardsConverter {
    /**
     * Gson builds each card from its JSON fields using the element type kept by the TypeToken; a
     * null result maps to an empty mutable list.
     */
    @JvmStatic
    @TypeConverter
    fun fromJson(value: String): List<DapiCardsDTO.DapiCard> =
        Gson().fromJson<List<DapiCardsDTO.DapiCard>?>(
            value, object : TypeToken<List<DapiCardsDTO.DapiCard>>() {}.type
        ) ?: emptyList<DapiCardsDTO.DapiCard>().toMutableList()

    @JvmStatic
    @TypeConverter
    fun toJson(cards: List<DapiCardsDTO.DapiCard>): String? =
        Gson().toJson(cards)
}
