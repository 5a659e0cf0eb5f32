/*
 * Copies an OkHttp response body into text plus its content type, and can rebuild a body from
 * those two values.
 */
package co.selnotix.connect.data.models

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

public data class DapiResponseBody(
    var content: String?,
    var contentType: String?,
) {
    public companion object {
        /**
         * Calling string() reads and closes the body, so the source response's body cannot be read
         * again afterwards.
         */
        internal fun fromHttpResponse(response: Response) = DapiResponseBody(
            content = response.body?.string(),
            contentType = response.body?.contentType()?.toString(),
        )
    }

    internal fun toHttpResponseBody(): ResponseBody? {
        // Null content gives null.
        return content?.toResponseBody(contentType?.toMediaTypeOrNull())
    }
}
