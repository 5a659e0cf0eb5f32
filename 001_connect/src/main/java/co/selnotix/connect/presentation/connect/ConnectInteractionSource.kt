/*
 * Declares a single dismiss operation for implementers to supply.
 */
package co.selnotix.connect.presentation.connect

interface ConnectInteractionSource {
    fun dismiss()
}
