/*
 * Adapts a delink failure into a no-argument function that hands the resource's error to the
 * failure callback.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiDelinkUserDTO

internal class DelinkFailureHandler(
    private val onFailure: (DapiError) -> Unit,
    private val resource: Resource<DapiDelinkUserDTO>
) : () -> Unit {
    override fun invoke() {
        // Throws NullPointerException if the resource carries no error.
        onFailure(resource.error!!)
    }
}
