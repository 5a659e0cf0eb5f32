/*
 * Gson-mapped brand name and logo string, each null when missing from the JSON.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

data class DapiBrandDetails(
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("name")
    val name: String?
)
