/*
 * Single-method callback, implementable as a lambda, signalling that amount entry finished.
 */
package co.selnotix.connect.presentation.common

fun interface TransferAmountEntryClient {
    fun onTransferAmountEntryCompleted()
}
