/*
 * Groups the relative request paths for each remote operation into one serializable value object,
 * with every field defaulting to a constant in the companion object. @JvmOverloads gives Java
 * callers constructor overloads that take leading paths in order and keep defaults for the rest;
 * fields are var, so paths can also be replaced after construction.
 */
package co.selnotix.connect.data.models

import java.io.Serializable

data class DapiEndpoints @JvmOverloads constructor(
        var getIdentity:String = GET_IDENTITY_ENDPOINT,
        var getAccounts:String = GET_ACCOUNTS_ENDPOINT,
        var getTransactions:String = GET_TRANSACTIONS_ENDPOINT,
        var accountsMetaData:String = ACCOUNTS_META_DATA_ENDPOINT,
        var createTransfer:String = CREATE_TRANSFER_AUTOFLOW_ENDPOINT,
        var createTransferToExistingBeneficiary: String = CREATE_TRANSFER_TO_EXISTING_BENEFICIARY_ENDPOINT,
        var createBeneficiary: String = CREATE_BENEFICIARY_ENDPOINT,
        var getBeneficiaries: String = GET_BENEFICIARIES_ENDPOINT,
        var delete:String = DELETE_CONNECTION_ENDPOINT
) : Serializable{

        companion object{
                const val GET_IDENTITY_ENDPOINT = "/data/identity/get"
                const val GET_ACCOUNTS_ENDPOINT = "/data/accounts/get"
                const val GET_TRANSACTIONS_ENDPOINT = "/data/transactions/get"
                const val ACCOUNTS_META_DATA_ENDPOINT = "/metadata/accounts/get"
                const val CREATE_TRANSFER_AUTOFLOW_ENDPOINT = "/payment/transfer/autoflow"
                const val CREATE_TRANSFER_TO_EXISTING_BENEFICIARY_ENDPOINT = "/payment/transfer/create"
                const val CREATE_BENEFICIARY_ENDPOINT = "/payment/beneficiaries/create"
                const val GET_BENEFICIARIES_ENDPOINT = "/payment/beneficiaries/get"
                const val DELETE_CONNECTION_ENDPOINT = "/users/DelinkUser"
        }
}
