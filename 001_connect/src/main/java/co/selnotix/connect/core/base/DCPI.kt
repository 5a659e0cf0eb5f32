package co.selnotix.connect.core.base

import co.selnotix.connect.presentation.common.transferClients

/**
 * Globally accessible surface used to customize the success & error messages
 * shown for transfer operations in the presentation layer.
 *
 * Updates are broadcast synchronously to every entry of [transferClients].
 *
 * Usage Example:
 * ```
 * DCPI.setTransferSuccessMessage("پرداخت موفق بود")
 * DCPI.setTransferErrorMessage("خطا در پرداخت، مجدداً تلاش نمایید")
 * ```
 */
object DCPI {

    /**
     * Broadcasts a new success message to all transfer clients.
     *
     * @param message The success message string to display for a completed transfer.
     */
    fun setTransferSuccessMessage(message: String) {
        // Nothing is stored here. Clients added to transferClients later do not receive this
        // message, and an empty list makes the call a no-op.
        transferClients.forEach { client ->
            client.modifySuccessMessage(message)
        }
    }

    /**
     * Broadcasts a new error message to all transfer clients.
     *
     * @param message The error message string to display when a transfer fails.
     */
    fun setTransferErrorMessage(message: String) {
        // Runs on the caller's thread and reaches only clients present at call time.
        transferClients.forEach { client ->
            client.modifyErrorMessage(message)
        }
    }

}
