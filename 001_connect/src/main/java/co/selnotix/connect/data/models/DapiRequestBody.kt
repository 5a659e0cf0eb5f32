/*
 * Holds a request body as text plus its content type. toHttpRequestBody returns null when content
 * is null, and a contentType that cannot be parsed yields a body with no media type.
 */
package co.selnotix.connect.data.models

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

data class DapiRequestBody(
    var content: String?,
    var contentType: String?
) {
    internal fun toHttpRequestBody(): RequestBody? {
        return content?.toRequestBody(contentType?.toMediaTypeOrNull())
    }
    companion object {
        internal fun fromHttpRequest(request: Request): DapiRequestBody {
            return DapiRequestBody(
                stringifyRequestBody(request),
                request.body?.contentType()?.toString()
            )
        }
    }
}
