/*
 * Holds the server's accounts reply as Gson reads it and turns it into the public
 * DapiAccountsResponse. The outer class overrides the shared reply fields (operationID, status,
 * success, msg, hlAPIStep, userInputs, type) so that Gson fills them under their keys, and passes
 * them up to DapiResponseDTO. exposed() maps each nested DapiAccount through that account's own
 * exposed(), which drops accounts without an id, and keeps the reply's operationID.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DapiAccountsDTO(
    @SerializedName("accounts") val accounts: List<DapiAccount>,
    @SerializedName("operationID") override val operationID: String,
    @SerializedName("status") override val status: String,
    @SerializedName("success") override val success: Boolean,
    @SerializedName("hlAPIStep") override val hlAPIStep: String?,
    @SerializedName("userInputs") override val userInputs: List<DapiUserInputs>?,
    @SerializedName("msg") override val msg: String,
    @SerializedName("type") override val type: String?
) : DapiResponseDTO(
    msg = msg,
    operationID = operationID,
    hlAPIStep = hlAPIStep,
    status = status,
    userInputs = userInputs,
    success = success,
    type = type
) {

    // Returns null when accounts exist but none of them has an id.
    fun exposed(): DapiAccountsResponse? {
        // An empty list is a valid reply and gives an empty response, which differs from a list
        // whose accounts all lack ids.
        if (accounts.isEmpty()) {
            return DapiAccountsResponse(emptyList(), operationID)
        }
        // mapNotNull drops the accounts without an id, so three accounts of which one has no id
        // give a response with two.
        val exposedAccounts = accounts.mapNotNull { it.exposed() }
        if (exposedAccounts.isEmpty()) {
            return null
        }
        return DapiAccountsResponse(exposedAccounts, operationID)
    }

    /**
     * Every field defaults to null, so an account built in code may set only some fields;
     * lastRefreshedDate is read from JSON but never passed on by exposed().
     */
    data class DapiAccount(
        @SerializedName("id") val id: String? = null,
        @SerializedName("number") val number: String? = null,
        @SerializedName("balance") val balance: DapiAccountBalance? = null,
        @SerializedName("currency") val currency: DapiCurrency? = null,
        @SerializedName("iban") val iban: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("routingNumbers") val routingNumbers: List<RoutingNumber>? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("lastRefreshedDate") val lastRefreshedDate: String? = null
    ) : Serializable {
        // The older accounts list (components/autoflow) marks the picked account here; it is no
        // part of the JSON or of the stored connection.
        @Transient
        internal var isSelected: Boolean? = null

        fun exposed(): DapiAccountsResponse.DapiAccount? {
            // The id is the only required field.
            if (id == null) {
                return null
            }
            // The null check smart-casts id to non-null here, and the other seven fields are
            // copied through unchanged, null or not.
            return DapiAccountsResponse.DapiAccount(id, number, balance, currency, iban, name, routingNumbers, type)
        }
    }
}
