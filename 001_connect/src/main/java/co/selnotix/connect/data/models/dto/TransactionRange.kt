/*
 * Gson-mapped transaction range: a nullable numeric value with its nullable unit.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

data class TransactionRange(
    @SerializedName("unit")
    val unit: String?,

    @SerializedName("value")
    val value: Double?
)
