package co.selnotix.connect.data.models

import java.net.URL
import okhttp3.Request

data class DapiRequest(
    var url: URL,
    var method: String,
    var headers: Map<String, String>,
    var body: DapiRequestBody?
) {
    /**
     * OkHttp throws IllegalArgumentException if the method needs a body and body is null, or if it
     * forbids one and a body is set.
     */
    internal fun toHttpRequest(): Request {
        return Request.Builder()
            .url(url)
            .method(method, body?.toHttpRequestBody())
            .headers(createHttpHeaders(headers))
            .build()
    }
    companion object {
        /**
         * A header that repeats keeps only one of its values in the map.
         */
        internal fun fromHttpRequest(request: Request): DapiRequest {
            return DapiRequest(
                request.url.toUrl(),
                request.method,
                request.headers.toMap(),
                request.body?.let { DapiRequestBody.fromHttpRequest(request) }
            )
        }
    }
}
