package co.selnotix.connect.presentation.common

/* TransferClient
* This Interface contains callbacks that make changes on the result screen according to the result
* */
interface TransferClient {
    fun modifySuccessMessage(message: String)
    fun modifyErrorMessage(message: String)
    fun expire()
}
