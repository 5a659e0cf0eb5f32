/*
 * Response model that pairs a required bank metadata object with an optional operation ID.
 */
package co.selnotix.connect.data.endpoint_models

import co.selnotix.connect.data.models.LinesAddress
import co.selnotix.connect.data.models.dto.Country
import co.selnotix.connect.data.models.dto.DapiBeneficiaryCoolDownPeriod
import co.selnotix.connect.data.models.dto.TransactionRange
import co.selnotix.connect.data.models.dto.TransferBound
import co.selnotix.connect.data.models.dto.Validators

data class DapiAccountsMetaDataResponse(
    val accountsMetadata: DapiAccountsMetadata,
    val operationID: String?,
) {

    /**
     * Only bankId is non-nullable. The name, addresses, codes, country, limits, validators and
     * beneficiary cool-down settings may all be null, so readers must check each one before use.
     */
    data class DapiAccountsMetadata(
        val bankId: String,
        val bankName: String?,
        val address: LinesAddress?,
        val beneficiaryCoolDownPeriod: DapiBeneficiaryCoolDownPeriod?,
        val branchAddress: String?,
        val branchName: String?,
        val country: Country?,
        val isCreateBeneficiaryEndpointRequired: Boolean?,
        val sortCode: String?,
        val swiftCode: String?,
        val transactionRange: TransactionRange?,
        val transferBounds: List<TransferBound>?,
        val validators: Validators?,
        val willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod: Boolean?
    )

}
