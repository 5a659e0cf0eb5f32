/*
 * Serializable description of a wire-transfer beneficiary in which every field may be null: names,
 * postal address, receiver and account types, and routing and account numbers.
 */
package co.selnotix.connect.data.models

import java.io.Serializable

public data class DapiWireBeneficiary(
    val name: String?,

    val firstName: String?,

    val lastName: String?,

    val nickname: String?,

    val address: LinesAddress?,

    val city: String?,

    val state: String?,

    val country: String?,

    val zipCode: String?,

    val receiverType: String?,

    val receiverAccountType: String?,

    val routingNumber: String?,

    val accountNumber: String?
) : Serializable
