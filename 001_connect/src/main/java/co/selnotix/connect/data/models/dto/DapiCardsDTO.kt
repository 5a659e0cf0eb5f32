/*
 * Converts a Gson-parsed cards reply into the DapiCardsResponse used by the endpoint layer, and
 * passes the shared reply fields up to DapiResponseDTO by name. During conversion each card is
 * mapped on its own and cards with no id are dropped. A reply with no cards still gives a response
 * that carries its operationID.
 */
package co.selnotix.connect.data.models.dto

import co.selnotix.connect.data.endpoint_models.DapiCardsResponse

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DapiCardsDTO(
    @SerializedName("cards") val cards: List<DapiCard>,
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

    // Returns null when cards exist but none of them has an id.
    fun exposed(): DapiCardsResponse? {
        // The empty list is checked first so that a reply with no cards gives an empty response
        // instead of the null below; zero cards gives an empty list, but two cards both without an
        // id give null.
        if (cards.isEmpty()) {
            return DapiCardsResponse(emptyList(), operationID)
        }
        // A card whose id is null maps to null and is filtered out, so three cards with one
        // missing id yield two.
        val exposedCards = cards.mapNotNull { it.exposed() }
        if (exposedCards.isEmpty()) {
            return null
        }
        return DapiCardsResponse(exposedCards, operationID)
    }

    /**
     * Every field is nullable because the JSON may omit any of them.
     */
    data class DapiCard(
        @SerializedName("id") val id: String?,
        @SerializedName("cardNumber") val cardNumber: String?,
        @SerializedName("balance") val balance: DapiCardBalance?,
        @SerializedName("creditLimit") val creditLimit: Double?,
        @SerializedName("currency") val currency: DapiCurrency?,
        @SerializedName("expiryDate") val expiryDate: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("status") val status: String?,
        @SerializedName("type") val type: String?
    ) : Serializable {
        fun exposed(): DapiCardsResponse.DapiCard? {
            // Only id is required; every other field passes through unchanged, null or not.
            if (id == null) {
                return null
            }
            return DapiCardsResponse.DapiCard(
                id,
                cardNumber,
                balance,
                creditLimit,
                currency,
                expiryDate,
                name,
                status,
                type
            )
        }
    }
}
