/*
 * Error side of account selection: each DapiError it receives is wrapped in
 * DapiAccountSelectionResult.Error and handed to the callback's onFailure.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.core.callbacks.DapiAccountSelectionResult
import co.selnotix.connect.data.models.DapiError

internal class AccountSelectionErrorHandler(
    private val callback: DapiAccountSelectionCallback
): (DapiError) -> Unit {
    override fun invoke(error: DapiError) {
        callback.onFailure(DapiAccountSelectionResult.Error(error))
    }
}
