/*
 * Reports a transfer error synchronously on the calling thread, first to the global
 * transferCallback wrapped as DapiTransferResult.Error, then to transferListener. Both get the
 * source account fixed at construction, with no conversion.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.models.DapiError

class CreateTransferFailureForwarder(

    private val fromAccount: DapiAccountsResponse.DapiAccount

): (DapiError) -> Unit {

    override fun invoke(error: DapiError) {

        Dapi.transferCallback?.onTransferFailure(

            result = DapiTransferResult.Error(

                account = fromAccount,

                error = error

            )

        )

        Dapi.transferListener?.onTransferFailure(

            account = fromAccount,

            error = error

        )

    }

}
