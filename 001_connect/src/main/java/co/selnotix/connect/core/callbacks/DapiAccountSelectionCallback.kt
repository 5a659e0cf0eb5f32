/*
 * Reports account selection: a chosen account, an error, or dismissal.
 */
package co.selnotix.connect.core.callbacks

interface DapiAccountSelectionCallback {
    fun onSelected(result: DapiAccountSelectionResult.Success)
    fun onFailure(result: DapiAccountSelectionResult.Error)
    fun onDismissed()
}
