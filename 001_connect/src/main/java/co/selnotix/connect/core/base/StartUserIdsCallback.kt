/*
 * A function object over user IDs: invoking it calls DapiProcessor.initSdk with those IDs and the
 * stored flag, forwarding results to the stored callbacks.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

internal class StartUserIdsCallback constructor(
	private val isCallbackFired: Boolean,
	private val onSuccess: () -> Unit,
	private val onFailure: (DapiError) -> Unit
) : (Array<String>) -> Unit {

	override fun invoke(userIDs: Array<String>) {
		DapiProcessor.initSdk(
			userIDs = userIDs,
			isCallbackFired = isCallbackFired,
			onSuccess = {
				onSuccess()
			},
			onFailure = { dapiError -> onFailure(dapiError) }
		)
	}
}
