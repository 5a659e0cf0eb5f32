/*
 * Receives transfer events: pending amount, success, failure, or UI dismissal.
 */
package co.selnotix.connect.core.callbacks

interface DapiTransferCallback {
    fun onTransferSuccess(result: DapiTransferResult.Success)
    fun onTransferFailure(result: DapiTransferResult.Error)
    fun willTransferAmount(result: DapiTransferResult.PreTransfer)
    fun onUiDismissed()
}
