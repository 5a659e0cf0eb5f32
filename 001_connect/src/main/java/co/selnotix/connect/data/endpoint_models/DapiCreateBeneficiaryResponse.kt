/*
 * Carries a create-beneficiary reply: required status, nullable operation ID.
 */
package co.selnotix.connect.data.endpoint_models

data class DapiCreateBeneficiaryResponse(
    val status: String,
    val operationID: String?
)
