/*
 * Receives connection outcomes: success, failure, a bank request, or dismissal.
 */
package co.selnotix.connect.core.callbacks

interface DapiConnectCallback{
    fun onConnectionSuccessful(result: DapiConnectResult.Success)
    fun onConnectionFailure(result: DapiConnectResult.Error)
    fun onBankRequest(result: DapiConnectResult.BankRequest)
    fun onDismissed()
}
