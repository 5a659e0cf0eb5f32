/*
 * Mirrors an OkHttp Request as a plain data object and converts in both directions:
 * fromHttpRequest copies the URL, method, headers and body text, and toHttpRequest rebuilds a
 * Request from them. The top-level helpers turn a header map into Headers and read a request body
 * as a UTF-8 string.
 */
package co.selnotix.connect.data.models

import java.io.IOException
import java.net.URL
import okhttp3.Headers
import okhttp3.Request
import okio.Buffer

data class DapiRequest(
    var url: URL,
    var method: String,
    var headers: Map<String, String>,
    var body: DapiRequestBody?
) {
    /**
     * OkHttp's method() rejects a body on GET or HEAD and requires one on POST.
     */
    internal fun toHttpRequest(): Request {
        return Request.Builder()
            .url(url)
            .method(method, body?.toHttpRequestBody())
            .headers(createHttpHeaders(headers))
            .build()
    }
    companion object {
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

fun createHttpHeaders(headers: Map<String, String>): Headers {
    return Headers.Builder()
        .apply {
            for ((name, value) in headers) {
                add(name, value)
            }
        }
        .build()
}

fun stringifyRequestBody(request: Request): String? {
    return try {
        // The body is written into a fresh Buffer and read back, and an IOException gives null.
        val copy = request.newBuilder().build()
        val buffer = Buffer()
        copy.body?.writeTo(buffer)
        buffer.readUtf8()
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
