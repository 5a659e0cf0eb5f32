/*
 * Holds a cards response: a list of cards and an optional operation ID. Each card can be mapped to
 * the matching DTO card type.
 */
package co.selnotix.connect.data.endpoint_models

import co.selnotix.connect.data.models.dto.DapiCardBalance
import co.selnotix.connect.data.models.dto.DapiCardsDTO
import co.selnotix.connect.data.models.dto.DapiCurrency

data class DapiCardsResponse(
    val cards: List<DapiCard>,
    val operationID: String?
) {
    data class DapiCard(
        val id: String,
        val cardNumber: String?,
        val balance: DapiCardBalance?,
        val creditLimit: Double?,
        val currency: DapiCurrency?,
        val expiryDate: String?,
        val name: String?,
        val status: String?,
        val type: String?
    ) {
        /**
         * Maps field for field with no conversion or defaults. Null creditLimit, expiryDate and
         * other optional values stay null. Balance and currency are passed by reference, so the
         * DTO shares those objects.
         */
        internal fun dto(): DapiCardsDTO.DapiCard =
            DapiCardsDTO.DapiCard(
                id = id,
                cardNumber = cardNumber,
                balance = balance,
                creditLimit = creditLimit,
                currency = currency,
                expiryDate = expiryDate,
                name = name,
                status = status,
                type = type
            )
    }
}
