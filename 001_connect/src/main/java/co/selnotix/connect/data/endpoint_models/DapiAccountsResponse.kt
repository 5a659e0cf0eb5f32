/*
 * Holds an accounts response: a list of accounts and an optional operation ID. Each account can be
 * mapped to the matching DTO account type field for field.
 */
package co.selnotix.connect.data.endpoint_models

import co.selnotix.connect.data.models.dto.DapiAccountBalance
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCurrency
import co.selnotix.connect.data.models.dto.RoutingNumber

data class DapiAccountsResponse(
    val accounts: List<DapiAccount>,
    val operationID: String?
) {
    /**
     * routingNumbers becomes an empty list only when the argument is left out. An explicit null
     * stays null and is passed on unchanged by dto().
     */
    data class DapiAccount(
        val id: String,
        val number: String?,
        val balance: DapiAccountBalance?,
        val currency: DapiCurrency?,
        val iban: String?,
        val name: String?,
        val routingNumbers: List<RoutingNumber>? = emptyList(),
        val type: String?
    ) {
        /**
         * Copies each property by name with no conversion. Balance, currency and the routing
         * number list are passed as the same references, so the DTO shares them.
         */
        internal fun dto(): DapiAccountsDTO.DapiAccount =
            DapiAccountsDTO.DapiAccount(
                id = id,
                number = number,
                balance = balance,
                currency = currency,
                iban = iban,
                name = name,
                routingNumbers = routingNumbers,
                type = type
            )
    }
}
