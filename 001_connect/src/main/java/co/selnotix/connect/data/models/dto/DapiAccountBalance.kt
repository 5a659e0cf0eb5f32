/*
 * Gson-mapped balance pairing a nullable Double amount with a nullable DapiCurrency.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DapiAccountBalance(
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("currency")
    val currency: DapiCurrency?
) : Serializable
