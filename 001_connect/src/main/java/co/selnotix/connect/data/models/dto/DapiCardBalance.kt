/*
 * Gson-mapped card balance with amounts as nullable Doubles and the due date kept as a raw string.
 * Java serialization of a non-null currency succeeds only if DapiCurrency is itself Serializable.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DapiCardBalance(
    @SerializedName("amountDue")
    val amountDue: Double?,
    @SerializedName("availableBalance")
    val availableBalance: Double?,
    @SerializedName("cardNumber")
    val cardNumber: String?,
    @SerializedName("currency")
    val currency: DapiCurrency?,
    @SerializedName("dueDate")
    val dueDate: String?,
    @SerializedName("outstandingBalance")
    val outstandingBalance: Double?
) : Serializable
