/*
 * Gson-mapped generic pair of nullable type and value strings.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

data class TypeValuePair(
    @SerializedName("type")
    val type: String?,

    @SerializedName("value")
    val value: String?
)
