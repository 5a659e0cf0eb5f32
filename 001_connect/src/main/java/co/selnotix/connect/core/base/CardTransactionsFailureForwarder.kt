package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

/**
 * Passes every error through unchanged, on the thread it is invoked on.
 */
internal class CardTransactionsFailureForwarder(private val onFailure: (DapiError) -> Unit) : (DapiError) -> Unit {
	override fun invoke(error: DapiError) {
		onFailure(error)
	}
}
