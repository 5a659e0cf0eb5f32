/*
 * Fetches one account's transactions for a date range once a connection is resolved. Invoked with
 * that connection, it formats fromDate and toDate as day strings and passes them to
 * DataProcessor.getTransactions, together with the account and both callbacks. A synchronous
 * exception instead yields an INVALID_PARAMS_ERROR on onFailure.
 */
package co.selnotix.connect.core.base

import android.util.Log
import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.endpoint_models.GetTransactions
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ConnectionProcessorGetTransactions(private val fromDate: Date, private val toDate: Date, private val account: Accounts.DapiAccount, private val onSuccess: (GetTransactions) -> Unit, private val onFailure: (DapiError) -> Unit): (InternalDapiConnection) -> Unit {
    override fun invoke(internalDapiConnection: InternalDapiConnection) {

        // Dates become day-only strings with Latin digits in the device's default time zone, so the
        // time of day is dropped.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        // The catch also covers getTransactions, so anything it throws synchronously is reported
        // as an invalid date.
        try {

            // For example, a fromDate at 23:30 local time on the 5th of a month formats as the
            // 5th, whatever its UTC date is.
            val from = sdf.format(fromDate)
            val to = sdf.format(toDate)

            // The range is not checked here, so a fromDate later than toDate is sent as it is.
            DataProcessor.getTransactions(internalDapiConnection, account, from, to, onSuccess, onFailure)

        } catch (e: Exception) {
            e.printStackTrace()

            Log.e("DapiError", "Invalid date")
            onFailure(DapiError("INVALID_PARAMS_ERROR",
                "Invalid date"
            ))
        }
    }
}
