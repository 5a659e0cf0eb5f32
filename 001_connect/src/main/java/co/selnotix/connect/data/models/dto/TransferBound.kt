/*
 * Gson-mapped transfer bound: a nullable minimum amount, its currency and a type label.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

data class TransferBound(
    @SerializedName("currency")
    val currency: DapiCurrency?,

    @SerializedName("minimum")
    val minimum: Double?,

    @SerializedName("type")
    val type: String?
)
