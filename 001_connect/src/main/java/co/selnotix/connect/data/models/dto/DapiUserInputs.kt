/*
 * Serializable prompt model with optional choices. answer has no SerializedName, so Gson maps it
 * by its field name. Because every parameter except query has a default, there is no no-arg
 * constructor, and Gson-created instances may not get these Kotlin defaults.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DapiUserInputs(
    @SerializedName("query")
    var query: String?,
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("queryType")
    val queryType: String? = "",
    @SerializedName("queryChoices")
    val queryChoices: List<QueryChoice>? = emptyList(),
    @SerializedName("index")
    val index: Int = 0,
    var answer: String? = "",
    ) : Serializable {
    data class QueryChoice(
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("index")
        val index: Int = 0,
    ) : Serializable
}
