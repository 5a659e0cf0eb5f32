package co.selnotix.connect.components.autoflow.accounts.ui

import androidx.lifecycle.ViewModel
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiCreateTransferResponse
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.processors.NetworkingQueue
import co.selnotix.connect.data.networking.requests.AccountsMetaDataRequest
import co.selnotix.connect.data.networking.requests.AccountsRequest
import co.selnotix.connect.data.networking.requests.CreateTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.CreateWireTransferAutoFlowRequest
import co.selnotix.connect.data.networking.requests.DapiRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.utils.helpers.insertOrReinsertConnection
import co.selnotix.connect.utils.livedata.SingleStateLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

internal class DapiAccountsViewModel(
    private val networkingSource: NetworkingSource,
    private val networkingQueue: NetworkingQueue,
    internal val connectionCacheSource: DapiConnectionCacheSource
) : ViewModel() {
    internal val disposables = CompositeDisposable()
    private val requests = mutableListOf<DapiRequest>()

    val refreshConnectionLiveData = SingleStateLiveData<InternalDapiConnection>()
    val getAccountDataLiveData = SingleStateLiveData<InternalDapiConnection>()
    /**
     * This is shared by plain and wire transfers. Failures post only the error, so an observer
     * cannot tell which account failed.
     */
    val transferLiveData =
        SingleStateLiveData<Triple<DapiAccountsResponse.DapiAccount, Double, DapiCreateTransferResponse>>()


    /**
     * Requests are recorded here so onCleared can dispose them. Requests enqueued directly on
     * networkingQueue are not tracked.
     */
    fun enqueue(request: DapiRequest) {
        networkingQueue.enqueue(request)
        requests.add(request)
    }

    fun getCreateTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiary: DapiBeneficiary?,
        amount: Double,
        remark: String?
    ) = CreateTransferAutoFlowRequest(
        networkingSource = networkingSource,
        connection = connection,
        toBeneficiary = toBeneficiary,
        fromAccount = fromAccount,
        amount = amount,
        remark = remark,
        successListener = { account, amount, transfer ->
            transferLiveData.postSuccess(Triple(account, amount, transfer))
        },
        failureListener = { account, error ->
            transferLiveData.postError(error)
        }
    )

    fun getCreateWireTransferRequest(
        connection: InternalDapiConnection,
        fromAccount: DapiAccountsResponse.DapiAccount,
        toBeneficiary: DapiWireBeneficiary?,
        amount: Double,
        remark: String?
    ) = CreateWireTransferAutoFlowRequest(
        networkingSource = networkingSource,
        connection = connection,
        toBeneficiary = toBeneficiary,
        fromAccount = fromAccount,
        amount = amount,
        remark = remark,
        successListener = { account, amount, transfer ->
            transferLiveData.postSuccess(Triple(account, amount, transfer))
        },
        failureListener = { account, error ->
            transferLiveData.postError(error)
        }
    )

    /**
     * Success posts nothing itself. It stores the accounts, clears the demo flag and enqueues
     * nextRequest, so the outcome reaches a LiveData only after the metadata request and cache
     * write finish. isRefreshing picks which LiveData receives it.
     */
    fun getAccountsRequest(
        connection: InternalDapiConnection,
        nextRequest: AccountsMetaDataRequest,
        isRefreshing: Boolean
    ) = AccountsRequest(networkingSource = networkingSource,
        connection = connection,
        successListener = { response ->
            connection.accounts = response.accounts
            connection.demo = false
            enqueue(nextRequest)
        }, failureListener = { error ->
            if (isRefreshing) refreshConnectionLiveData.postError(error)
            else getAccountDataLiveData.postError(error)
        })

    /**
     * This is the last step of the accounts chain. Success is posted only once the cache write
     * with userSecret succeeds. A null disposable from that write leaves nothing for onCleared to
     * clear.
     */
    fun getMetadataRequest(
        connection: InternalDapiConnection,
        userSecret: String,
        isRefreshing: Boolean
    ) = AccountsMetaDataRequest(networkingSource,
        connection,
        successListener = { response ->
            connection.swiftCode = response.accountsMetadata.swiftCode
            connection.country = response.accountsMetadata.country.code

            insertOrReinsertConnection(
                connectionCacheSource = connectionCacheSource,
                connection = connection,
                userSecret = userSecret,
                successHandler = {
                    if (isRefreshing) refreshConnectionLiveData.postSuccess(connection)
                    else getAccountDataLiveData.postSuccess(connection)
                }, errorHandler = { error ->
                    if (isRefreshing) refreshConnectionLiveData.postError(error)
                    else getAccountDataLiveData.postError(error)
                }
            )?.addTo(disposables)

        }, failureListener = { error ->
            if (isRefreshing) refreshConnectionLiveData.postError(error)
            else getAccountDataLiveData.postError(error)
        }
    )

    /**
     * This also runs on the main thread after the observers have gone, so late listener posts go
     * nowhere.
     */
    override fun onCleared() {
        super.onCleared()
        // This must run before requests.clear(). Otherwise the queue is handed an empty list and
        // nothing is disposed.
        networkingQueue.dispose(requests)
        disposables.clear()
        requests.clear()
    }
}
