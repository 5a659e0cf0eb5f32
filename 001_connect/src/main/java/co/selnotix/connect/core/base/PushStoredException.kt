/*
 * Drains the exception-push flow; skipped entirely when networkingSource is null.
 */
package co.selnotix.connect.core.base

import kotlinx.coroutines.flow.collect

internal suspend fun pushStoredException() {
	DapiProcessor.networkingSource?.pushException()?.collect()
}
