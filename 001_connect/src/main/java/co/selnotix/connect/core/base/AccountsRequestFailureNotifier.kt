/*
 * Holds one DapiError and, when invoked as a suspend function of a scope, passes it to the failure
 * callback without using the scope.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import kotlinx.coroutines.CoroutineScope

internal class AccountsRequestFailureNotifier(private val onFailure: (DapiError) -> Unit, private val error: DapiError) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onFailure(error)
    }
}
