/*
 * Gson-mapped cool-down period given as a unit string and a numeric value, both nullable.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DapiBeneficiaryCoolDownPeriod(
    @SerializedName("unit")
    val unit: String?,
    @SerializedName("value")
    val value: Double?,
) : Serializable
