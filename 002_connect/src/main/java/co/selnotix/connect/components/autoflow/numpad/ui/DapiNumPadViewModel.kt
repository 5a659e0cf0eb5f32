package co.selnotix.connect.components.autoflow.numpad.ui

import androidx.lifecycle.ViewModel
import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.endpoint_models.CreateTransfer
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.livedata.SingleStateLiveData

class DapiNumPadViewModel: ViewModel() {
    /**
     * Holds the account, the sent amount and the transfer status from one successful transfer.
     */
    private val transferLiveData = SingleStateLiveData<Triple<Accounts.DapiAccount, Double, CreateTransfer>>()
    fun getTransferLiveData() = transferLiveData

    fun createTransfer(
        connection: InternalDapiConnection,
        fromAccount: Accounts.DapiAccount,
        toBeneficiary: DapiBeneficiary?,
        amount: Double,
        remark: String?
    ) {
        // The error callback's first argument is ignored; only the error reaches the LiveData.
        DataProcessor.createTransfer(
            connection,
            fromAccount,
            toBeneficiary,
            amount,
            remark,
            { account, sentAmount, transferStatus ->
                transferLiveData.postSuccess(Triple(account, sentAmount, transferStatus))
            },
            { _, dapiError ->
                transferLiveData.postError(dapiError)
            }
        )
    }
}
