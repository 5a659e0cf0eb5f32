/*
 * Reports ErrorProcessor's generic unknown error through the given onFailure handler.
 */
package co.selnotix.connect.core.base

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.data.models.DapiError

internal fun notifyUnknownError(onFailure: (DapiError) -> Unit) {
    return onFailure(ErrorProcessor.unknownError())
}
