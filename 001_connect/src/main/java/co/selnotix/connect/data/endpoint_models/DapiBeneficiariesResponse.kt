/*
 * Holds a beneficiaries response: the beneficiary list and an optional operation ID. Only id is
 * non-null.
 */
package co.selnotix.connect.data.endpoint_models

data class DapiBeneficiariesResponse(
    val beneficiaries: List<Beneficiary>,
    val operationID: String?
) {
    data class Beneficiary(
        val id: String,
        val accountNumber: String?,
        val iban: String?,
        val name: String?,
        val type: String?,
        val status: String?
    )
}
