package co.selnotix.connect.core.callbacks

/**
 * A transfer callback that may also replace the message shown on the transfer result screen.
 * Each method is asked after the matching DapiTransferCallback method; a null answer keeps the
 * default message.
 */
interface DapiTransferResultManipulationCallback : DapiTransferCallback {
    fun onTransferSuccessResult(result: DapiTransferResult.Success): String?
    fun onTransferErrorResult(result: DapiTransferResult.Error): String?
}
