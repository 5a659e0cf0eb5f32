/*
 * Wraps one non-null identity record with an operation ID that may be null; the record reuses
 * shared Address and TypeValuePair types.
 */
package co.selnotix.connect.data.endpoint_models

import co.selnotix.connect.data.models.dto.Address
import co.selnotix.connect.data.models.dto.TypeValuePair

data class DapiIdentityResponse(
    val identity: DapiIdentity,
    val operationID: String?
) {
    /**
     * Apart from name, every field may be null, so readers must handle absent values.
     */
    data class DapiIdentity(
        val name: String,
        val address: Address?,
        val dateOfBirth: String?,
        val emailAddress: String?,
        val identification: List<TypeValuePair>?,
        val nationality: String?,
        val numbers: List<TypeValuePair>?
    )
}
