/*
 * Serializable holder for a beneficiary's bank, branch and contact details; every field is
 * nullable and can be reassigned.
 */
package co.selnotix.connect.data.models

import java.io.Serializable

class DapiBeneficiary(
    var address: LinesAddress?,
    var accountNumber: String?,
    var name: String?,
    var bankName: String?,
    var swiftCode: String?,
    var iban: String?,
    var country: String?,
    var branchAddress: String?,
    var branchName: String?,
    var phoneNumber: String?
): Serializable
