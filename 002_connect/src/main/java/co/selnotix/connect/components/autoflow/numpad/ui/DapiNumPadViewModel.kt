/*
 * Builds the transfer requests for the numpad flow and passes them to the networking queue.
 * Callers build a request with one of the two getters and then hand it to enqueue. Both builders
 * wire the same callbacks: success posts the account, the amount sent and the transfer DTO as one
 * Triple to transferLiveData, and failure posts only the error, ignoring the callback's first
 * argument. Observers therefore get results for normal and wire transfers through the same live
 * data.
 */
package co.selnotix.connect.components.autoflow.numpad.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.requests.CreateTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.CreateWireTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.InternalDapiRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.utils.livedata.SingleStateLiveData

internal class DapiNumPadViewModel(
    private val networkingSource: NetworkingSource,
    private val networkingQueue: NetworkingQueueProcessor
) : ViewModel() {
    /**
     * Shared by both builders, so a value alone does not show which kind of transfer produced it.
     */
    val transferLiveData =
        SingleStateLiveData<Triple<DapiAccountsDTO.DapiAccount, Double, DapiCreateTransferDTO>>()

    /**
     * Requests run in viewModelScope, so clearing the view model cancels them.
     */
    fun enqueue(request: InternalDapiRequest) {
        networkingQueue.enqueue(request)
    }

    /**
     * The beneficiary may be null and is passed to the request as given.
     */
    fun getCreateTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsDTO.DapiAccount,
        toBeneficiary: DapiBeneficiary?,
        amount: Double,
        remark: String?
    ) = CreateTransferAutoFlowRequest(
        connection, viewModelScope, networkingSource, toBeneficiary, fromAccount, amount, remark,
        { account, sentAmount, transferStatus ->
            transferLiveData.postSuccess(Triple(account, sentAmount, transferStatus))
        },
        { _, dapiError ->
            transferLiveData.postError(dapiError)
        }
    )

    /**
     * Matches getCreateTransferRequest but takes a wire beneficiary and builds the wire request
     * type; its callbacks are identical.
     */
    fun getCreateWireTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsDTO.DapiAccount,
        toBeneficiary: DapiWireBeneficiary?,
        amount: Double,
        remark: String?
    ) = CreateWireTransferAutoFlowRequest(
        connection, viewModelScope, networkingSource, toBeneficiary, fromAccount, amount, remark,
        { account, sentAmount, transferStatus ->
            transferLiveData.postSuccess(Triple(account, sentAmount, transferStatus))
        },
        { _, dapiError ->
            transferLiveData.postError(dapiError)
        }
    )
}
