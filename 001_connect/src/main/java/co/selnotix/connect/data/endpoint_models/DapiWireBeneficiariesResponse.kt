/*
 * Holds a list of wire beneficiaries plus a nullable operation ID; the list itself is non-null.
 */
package co.selnotix.connect.data.endpoint_models

import co.selnotix.connect.data.models.dto.Address

data class DapiWireBeneficiariesResponse(

    val beneficiaries: List<WireBeneficiary>,

    val operationID: String?

) {
    /**
     * Only id is non-null; every other beneficiary field may be null.
     */
    data class WireBeneficiary(
        val id: String,
        val accountNumber: String?,
        val address: Address?,
        val bankName: String?,
        val name: String?,
        val routingNumber: String?,
        val status: String?,
        val type: String?

    )
}
