/*
 * Passes each error straight to the wrapped callback on the calling thread, with no dispatcher
 * switch.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError

class CreateBeneficiaryFailureForwarder(

    private val onFailure: (DapiError) -> Unit

): (DapiError) -> Unit {

    override fun invoke(error: DapiError) {

        onFailure(error)

    }

}
