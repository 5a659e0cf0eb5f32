/*
 * Runs account operations through DataProcessor and DataFlowProcessor callbacks and turns each
 * outcome into LiveData for the accounts screens. Transfer and account-data results go through
 * SingleStateLiveData success or error posts, while the connection list is assigned on the main
 * thread. getAccountData sends the same outcome to one of two streams, chosen by its isRefreshing
 * argument.
 */
package co.selnotix.connect.components.autoflow.accounts.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.selnotix.connect.data.DataFlowProcessor
import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.endpoint_models.CreateTransfer
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.livedata.SingleStateLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DapiAccountsViewModel : ViewModel() {

    val connectionsLiveData = MutableLiveData<List<InternalDapiConnection>>()

    val refreshConnectionLiveData = SingleStateLiveData<InternalDapiConnection>()

    val paymentLiveData = SingleStateLiveData<CreateTransfer>()

    val getAccountDataLiveData = SingleStateLiveData<InternalDapiConnection>()

    /**
     * Packs the sender account, the transferred amount and the created transfer into one Triple,
     * so a single observer receives all three on success.
     */
    val transferLiveData =
        SingleStateLiveData<Triple<Accounts.DapiAccount, Double, CreateTransfer>>()

    fun createTransfer(
        connection: InternalDapiConnection,
        fromAccount: Accounts.DapiAccount,
        toBeneficiary: DapiBeneficiary?,
        amount: Double,
        remark: String?
    ) {
        DataProcessor.createTransfer(
            connection,
            fromAccount,
            toBeneficiary,
            amount,
            remark,
            { senderAccount, transferredAmount, createdTransfer ->
                transferLiveData.postSuccess(Triple(senderAccount, transferredAmount, createdTransfer))
            },
            { _, error ->
                transferLiveData.postError(error)
            }
        )
    }

    /**
     * isRefreshing only picks which stream gets the outcome. The success callback ignores its
     * arguments and posts the connection that was passed in.
     */
    fun getAccountData(connection: InternalDapiConnection, userSecret: String, isRefreshing: Boolean) {
        DataFlowProcessor.getAccountData(
            connection,
            userSecret,
            { _, _ ->
                if(isRefreshing)
                    refreshConnectionLiveData.postSuccess(connection)
                else
                    getAccountDataLiveData.postSuccess(connection)
            },
            { error, _ ->
                if(isRefreshing)
                    refreshConnectionLiveData.postError(error)
                else
                    getAccountDataLiveData.postError(error)
            }
        )
    }

    /**
     * On failure, connectionsLiveData is set to null rather than an empty list, so observers can
     * tell a failed load from having no connections.
     */
    fun getConnections() {
        DataProcessor.getConnections(
            {
                // LiveData.value may only be set on the main thread, so the assignment is launched
                // on Dispatchers.Main.
                GlobalScope.launch(Dispatchers.Main) {
                    connectionsLiveData.value = it
                }
            },
            {
                GlobalScope.launch(Dispatchers.Main) {
                    connectionsLiveData.value = null
                }
            }
        )
    }
}
