/*
 * Builds the request objects for an automatic accounts and transfer flow and reports their results
 * through live data. Loading accounts is a two-step chain: the accounts request fills the
 * connection's accounts and then enqueues the metadata request it was given. The metadata request
 * then fills the SWIFT code and country and writes the connection to the cache. Because of this
 * order, the caller builds the metadata request first and passes it to getAccountsRequest. The
 * isRefreshing flag picks which live data gets the chain's outcome, and both transfer kinds report
 * to one shared live data.
 */
package co.selnotix.connect.components.autoflow.accounts.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.requests.AccountsMetaDataRequest
import co.selnotix.connect.data.networking.requests.AccountsRequest
import co.selnotix.connect.data.networking.requests.CreateTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.CreateWireTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.InternalDapiRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.utils.helpers.insertOrReinsertConnection
import co.selnotix.connect.utils.livedata.SingleStateLiveData

internal class DapiAccountsViewModel(
    private val networkingSource: NetworkingSource,
    private val networkingQueue: NetworkingQueueProcessor,
    internal val connectionCacheSource: DapiConnectionCacheSource
) : ViewModel() {
    /**
     * Gets the accounts chain's outcome only when it was built with isRefreshing set to true,
     * whether the failure comes from the accounts step, the metadata step or the cache write.
     */
    val refreshConnectionLiveData = SingleStateLiveData<InternalDapiConnection>()
    /**
     * Gets the same outcomes as refreshConnectionLiveData, but for chains built with isRefreshing
     * set to false.
     */
    val getAccountDataLiveData = SingleStateLiveData<InternalDapiConnection>()
    /**
     * Both transfer builders post here, so an observer can't tell a normal transfer from a wire
     * transfer. A success carries the account and amount the request hands back, plus the transfer
     * result. A failure posts only the error and drops the account.
     */
    val transferLiveData =
        SingleStateLiveData<Triple<DapiAccountsDTO.DapiAccount, Double, DapiCreateTransferDTO>>()


    /**
     * Requests run in viewModelScope, so clearing the view model cancels them.
     */
    fun enqueue(request: InternalDapiRequest) {
        // getAccountsRequest calls this to start the metadata step, so that step goes through the
        // same queue as the requests callers enqueue.
        networkingQueue.enqueue(request)
    }

    /**
     * Only builds the request; nothing runs until the caller passes it to enqueue. A null
     * beneficiary is passed on unchanged.
     */
    fun getCreateTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsDTO.DapiAccount,
        toBeneficiary: DapiBeneficiary?,
        amount: Double,
        remark: String?
    ) = CreateTransferAutoFlowRequest(
        networkingSource = networkingSource,
        connection = connection,
        scope = viewModelScope,
        toBeneficiary = toBeneficiary,
        fromAccount = fromAccount,
        amount = amount,
        remark = remark,
        onSuccess = { account, amount, transfer ->
            transferLiveData.postSuccess(Triple(account, amount, transfer))
        },
        onFailure = { account, error ->
            transferLiveData.postError(error)
        }
    )

    /**
     * Does the same as getCreateTransferRequest for wire beneficiaries. It maps the same arguments
     * onto the wire request's own parameter names.
     */
    fun getCreateWireTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsDTO.DapiAccount,
        toBeneficiary: DapiWireBeneficiary?,
        amount: Double,
        remark: String?
    ) = CreateWireTransferAutoFlowRequest(
        networkingSource = networkingSource,
        internalConnection = connection,
        scope = viewModelScope,
        beneficiary = toBeneficiary,
        accountDetails = fromAccount,
        amount = amount,
        remark = remark,
        successBlock = { account, amount, transfer ->
            transferLiveData.postSuccess(Triple(account, amount, transfer))
        },
        failureBlock = { account, error ->
            transferLiveData.postError(error)
        }
    )

    /**
     * On success it changes the given connection in place, replacing its accounts and setting
     * isDemo to false, before enqueuing nextRequest. Nothing is cached at this step, because the
     * cache write happens in the metadata step. On failure nextRequest is never enqueued, so the
     * chain stops. For example, with isRefreshing true, a failed accounts call posts its error to
     * refreshConnectionLiveData, and getAccountDataLiveData receives nothing.
     */
    fun getAccountsRequest(
        connection: InternalDapiConnection,
        nextRequest: AccountsMetaDataRequest,
        isRefreshing: Boolean
    ) = AccountsRequest(networkingSource = networkingSource,
        connection = connection, scope = viewModelScope,
        onSuccess = { response ->
            connection.accounts = response.accounts
            connection.isDemo = false
            enqueue(nextRequest)
        }, onFailure = { error ->
            if (isRefreshing) refreshConnectionLiveData.postError(error)
            else getAccountDataLiveData.postError(error)
        })

    /**
     * This is the last step of the accounts chain. Success is posted only once the cache write
     * with userSecret succeeds.
     */
    fun getMetadataRequest(
        connection: InternalDapiConnection,
        userSecret: String,
        isRefreshing: Boolean
    ) = AccountsMetaDataRequest(connection, viewModelScope,
        networkingSource,
        onSuccess = { response ->
            connection.swiftCode = response.accountsMetadata.swiftCode
            connection.country = response.accountsMetadata.country?.code

            insertOrReinsertConnection(
                connectionCacheSource = connectionCacheSource,
                connection = connection,
                userSecret = userSecret,
                onSuccess = {
                    if (isRefreshing) refreshConnectionLiveData.postSuccess(connection)
                    else getAccountDataLiveData.postSuccess(connection)
                }, onFailure = { error ->
                    if (isRefreshing) refreshConnectionLiveData.postError(error)
                    else getAccountDataLiveData.postError(error)
                }
            )

        }, onFailure = { error ->
            if (isRefreshing) refreshConnectionLiveData.postError(error)
            else getAccountDataLiveData.postError(error)
        }
    )
}
