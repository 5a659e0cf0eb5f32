/*
 * Signals success of a cached-config start by invoking onSuccess directly.
 */
package co.selnotix.connect.core.base

internal fun startWithCachedConfigSuccess(onSuccess: () -> Unit) {
	onSuccess()
}
