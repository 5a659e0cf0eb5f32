/*
 * Mirrors an OkHttp Response, together with its originating request, so it can be copied out with
 * fromHttpResponse and rebuilt with toHttpResponse.
 */
package co.selnotix.connect.data.models

import okhttp3.Protocol
import okhttp3.Response

data class DapiResponse(
    var code: Int,
    var message: String,
    var protocol: String,
    var headers: Map<String, String>,
    var request: DapiRequest,
    var body: DapiResponseBody?
) {
    internal fun toHttpResponse(): Response {
        return Response.Builder()
            .code(code)
            .message(message)
            .protocol(Protocol.get(protocol))
            .headers(createHttpHeaders(headers))
            .request(request.toHttpRequest())
            .body(body?.toHttpResponseBody())
            .build()
    }
    companion object {

        internal fun fromHttpResponse(response: Response): DapiResponse {
            return DapiResponse(
                response.code,
                response.message,
                response.protocol.toString(),
                response.headers.toMap(),
                DapiRequest.fromHttpRequest(response.request),
                DapiResponseBody.fromHttpResponse(response)
            )
        }


    }

}
