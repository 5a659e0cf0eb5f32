/*
 * Relays an error to the wrapped callback inside a coroutine launched on DapiProcessor.scope with
 * the Main dispatcher, so the callback does not run inline.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateBeneficiaryFailureHandler(

    private val onFailure: (DapiError) -> Unit

): (DapiError) -> Unit {

    override fun invoke(error: DapiError) {

        DapiProcessor.scope.launch(Dispatchers.Main) {

            onFailure(error)

        }

    }

}
