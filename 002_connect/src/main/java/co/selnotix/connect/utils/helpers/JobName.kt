/*
 * Enumerates eight named jobs covering transfers, beneficiaries, identity, accounts and
 * transactions.
 */
package co.selnotix.connect.utils.helpers

enum class JobName {
    CREATE_TRANSFER_AUTOFLOW,
    CREATE_TRANSFER_TO_EXISTING_BENEFICIARY,
    GET_IDENTITY,
    GET_ACCOUNTS,
    GET_BENEFICIARIES,
    GET_TRANSACTIONS,
    ACCOUNT_META_DATA,
    CREATE_BENEFICIARY
}
