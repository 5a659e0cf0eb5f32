package co.selnotix.connect.data.models

import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse
import co.selnotix.connect.data.endpoint_models.DapiCreateTransferResponse

/**
 * Parameters for a request; every field is optional and defaults to `null`.
 *
 * @param account The account the request applies to.
 * @param amount The transfer amount.
 * @param remark Optional transfer remark.
 * @param onTransferSuccess Optional success callback, receiving the account, the amount and the transfer response.
 * @param onTransferFailure Optional failure callback, receiving the account and the error.
 */
data class DapiRequestParameters(
    val account: DapiAccountsResponse.DapiAccount? = null,
    val beneficiary: DapiBeneficiary? = null,
    val wireBeneficiary: DapiWireBeneficiary? = null,
    val beneficiaryID: String? = null,
    val amount: Double? = null,
    val remark: String? = null,
    val fromDate: String? = null,
    val toDate: String? = null,
    val card: DapiCardsResponse.DapiCard? = null,
    val onTransferSuccess: ((
        account: DapiAccountsResponse.DapiAccount,
        amount: Double,
        response: DapiCreateTransferResponse
    ) -> Unit)? = null,
    val onTransferFailure: ((account: DapiAccountsResponse.DapiAccount, error: DapiError) -> Unit)? = null,
)
