/*
 * Models a Gson-parsed JSON reply listing bank accounts, together with the request's status,
 * success flag, message, operation id and any further user inputs asked for. Each DapiAccount
 * nests an optional Balance and Currency. Those three classes implement Serializable so an account
 * can pass through Java serialization, unlike the outer reply.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Accounts(
    @SerializedName("hlAPIStep")
    internal val hlAPIStep: String?,
    @SerializedName("accounts")
    val accounts: List<DapiAccount>,
    @SerializedName("operationID")
    val operationID: String?,
    @SerializedName("status")
    internal val status: String,
    @SerializedName("success")
    internal val success: Boolean,
    @SerializedName("userInputs")
    internal val userInputs: List<UserInputs>?,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("type")
    internal val type: String?
) {
    /**
     * Every field is nullable. lastRefreshedDate and isSelected have no SerializedName, so Gson
     * matches them by field name, and as vars they can be changed after parsing.
     */
    data class DapiAccount(
        @SerializedName("balance")
        val balance: Balance?,
        @SerializedName("currency")
        val currency: Currency?,
        @SerializedName("iban")
        val iban: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("number")
        val number: String?,
        @SerializedName("type")
        val type: String?,
        internal var lastRefreshedDate: String? = "",
        internal var isSelected: Boolean?
    ) : Serializable {
        data class Balance(
            @SerializedName("accountNumber")
            val accountNumber: String,
            @SerializedName("amount")
            val amount: Double,
            @SerializedName("currency")
            val currency: Currency
        ): Serializable

        data class Currency(
            @SerializedName("code")
            val code: String,
            @SerializedName("name")
            val name: String
        ): Serializable
    }
}
