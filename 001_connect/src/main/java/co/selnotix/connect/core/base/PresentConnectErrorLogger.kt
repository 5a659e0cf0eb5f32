/*
 * Logs a DapiError's localized message at error level, as a function value usable wherever a
 * DapiError callback is expected.
 */
package co.selnotix.connect.core.base

import android.util.Log
import co.selnotix.connect.data.models.DapiError

internal object PresentConnectErrorLogger : (DapiError) -> Unit {

    override fun invoke(error: DapiError) {
        Log.e("DapiError", "Dapi could not start. " + error.localizedMessage)
    }
}
