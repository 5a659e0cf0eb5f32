/*
 * Passes a failed cached-config result's error to onFailure; anything other than Resource.Error
 * makes the cast throw.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO

internal fun startWithCachedConfigFailure(
	onFailure: (DapiError) -> Unit,
	result: Resource<List<DapiAppConfigDTO.AppConfig>>
) {
	onFailure((result as Resource.Error<*>).error!!)
}
