package co.selnotix.connect.presentation.common

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO

/**
 * Transfer state
 * This data class is used to maintain the state of transfer feature
 */
data class TransferState(
    val successfulTransferDetails:Triple<DapiAccountsDTO.DapiAccount, Double, DapiCreateTransferDTO>?=null,
    val manipulatedSuccessMessage: String? = null,
    val manipulatedErrorMessage: String? = null,
    val error: DapiError? = null,
    val isLoading: Boolean=false
)
