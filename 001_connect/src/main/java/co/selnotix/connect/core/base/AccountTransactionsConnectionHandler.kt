/*
 * Fetches an account's transactions for a date range once a connection is supplied. Invoking the
 * handler builds an AccountTransactionsRequest from the account, the formatted dates and the type,
 * and puts it on ConnectionProcessor's shared networking queue. The request's callbacks switch to
 * the main dispatcher in DapiProcessor.scope before calling onSuccess or onFailure.
 */
package co.selnotix.connect.core.base

import android.util.Log
import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiTransactionsType
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.networking.requests.AccountTransactionsRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AccountTransactionsConnectionHandler(private val fromDate: Date,
												  private val toDate: Date,
												  private val account: DapiAccountsResponse.DapiAccount,
												  private val type: DapiTransactionsType,
												  private val onFailure: (DapiError) -> Unit,
												  private val onSuccess: (DapiTransactionsResponse) -> Unit) : (InternalDapiConnection) -> Unit {
	override fun invoke(internalConnection: InternalDapiConnection) {
		// A new formatter on each call means no SimpleDateFormat instance is shared across
		// threads. Locale.ENGLISH keeps the yyyy-MM-dd strings the same whatever the device
		// locale.
		val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
		try {
			// Request callbacks are delivered on the main thread.
			val request = AccountTransactionsRequest(internalConnection,
					DapiProcessor.scope,
					ConnectionProcessor.networkingSource!!,
					account.dto(),
					dateFormat.format(fromDate),
					dateFormat.format(toDate),
					type,
					{ transactionsDto ->
						DapiProcessor.scope.launch(Dispatchers.Main) {
							val data = transactionsDto.exposed()
							// If exposed() returns null, the caller gets an invalid-response error
							// instead of success.
							if (data == null) {
								onFailure(ErrorProcessor.invalidResponseError())
							} else {
								onSuccess(data)
							}
						}
					}) {
				DapiProcessor.scope.launch(Dispatchers.Main) {
					onFailure(it)
				}
			}
			ConnectionProcessor.networkingQueue?.enqueue(request)
		} catch (e: Exception) {
			// Any exception from building or enqueuing lands here and is reported synchronously as
			// INVALID_PARAMS.
			e.printStackTrace()
			Log.e("DapiError", "Invalid date")
			onFailure(DapiError("INVALID_PARAMS", "Invalid date", "Invalid date"))
		}
	}
}
