package co.selnotix.connect.components.connect.ui

import androidx.lifecycle.ViewModel
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.DataFlowProcessor
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.livedata.SingleStateLiveData

class DapiConnectViewModel: ViewModel() {
    private val exchangeTokenLiveData = SingleStateLiveData<Boolean>()
    fun getExchangeTokenLiveData() = exchangeTokenLiveData

    fun connect(demoConnection: InternalDapiConnection, userSecret: String) {
        DataFlowProcessor.connect(
            demoConnection,
            userSecret,
            { connection ->
                Dapi.connectListener?.onConnectionSuccessful(connection)
                // The connect listener is notified before observers see success.
                exchangeTokenLiveData.postSuccess(true)
            },
            { dapiError ->
                Dapi.connectListener?.onConnectionFailure(dapiError, demoConnection.bankID)
                // Only the error message survives in the Throwable; the listener gets the full
                // error and bank ID.
                exchangeTokenLiveData.postError(Throwable(dapiError.message))
            }
        )
    }
}
