/*
 * Carries a delink-user reply: required status, nullable operation ID.
 */
package co.selnotix.connect.data.endpoint_models

data class DapiDelinkUserResponse(
    val status: String,
    val operationID: String?
)
