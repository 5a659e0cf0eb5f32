/*
 * Mutable, Java-serializable beneficiary record in which every field is nullable; @JvmOverloads
 * adds a Java constructor that omits nickname, leaving it null.
 */
package co.selnotix.connect.data.models

import java.io.Serializable

class DapiBeneficiary @JvmOverloads constructor(
    var address: LinesAddress?,
    var accountNumber: String?,
    var name: String?,
    var bankName: String?,
    var swiftCode: String?,
    var iban: String?,
    var country: String?,
    var branchAddress: String?,
    var branchName: String?,
    var phoneNumber: String?,
    var nickname: String? = null


) : Serializable
