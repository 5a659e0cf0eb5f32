/*
 * Models one query with its id, type and indexed choices, read from JSON by Gson; answer has no
 * annotation, so Gson keys it by its field name.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DapiUserInputs(
    @SerializedName("query")
    var query: String? = "",
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("queryType")
    val queryType: String? = "",
    @SerializedName("queryChoices")
    val queryChoices: List<QueryChoice>? = emptyList(),
    @SerializedName("index")
    val index: Int = 0,
    var answer: String? = ""): Serializable {
    /**
     * Serializable, so outer instances holding these choices can themselves be Java-serialized.
     */
    data class QueryChoice(
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("index")
        val index: Int = 0) : Serializable
}
