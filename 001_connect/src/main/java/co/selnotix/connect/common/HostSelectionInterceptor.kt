/*
 * Rewrites outgoing OkHttp requests so they go to the configured server URL, with timeouts taken
 * from a SpecificTimeout annotation on the Retrofit method or a default of
 * NetworkingConstants.TIMEOUT_VALUE seconds. Optional request and response hooks on Dapi can
 * replace either side. Each hook receives the public connection found by matching the JSON body's
 * userID against the cached connections. Log uploads and config fetches skip all of this and go
 * out untouched.
 */
package co.selnotix.connect.common

import androidx.annotation.VisibleForTesting

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.cache.processors.DapiConnectionCacheProcessor
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiRequest
import co.selnotix.connect.data.models.DapiResponse
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.SpecificTimeout

import java.net.URI
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Invocation

class HostSelectionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Matching is a substring test on the full URL, so any URL containing either path passes
        // through unchanged.
        if(!request.url.toString().contains("/v2/sdk/apps/logs/add") &&
            !request.url.toString().contains("v2/sdk/apps/configs/get")) {
            // With no server URL the request proceeds as is, without hooks or timeout changes;
            // appConfig itself must be non-null.
            val serverUrl = Dapi.appConfig!!.serverURL ?: return chain.proceed(request)
            // Only requests built by Retrofit carry the Invocation tag, so any other request gets
            // the default timeouts.
            val specificTimeout =
                request.tag(Invocation::class.java)?.method()?.getAnnotation(SpecificTimeout::class.java)

            // When no hook is set, or the hook returns null, the original request is sent; the
            // connection argument is null when the body holds no matching userID.
            val interceptRequest = Dapi.interceptRequest?.let {
                val dapiRequest = DapiRequest.fromHttpRequest(request)
                it(connectionFromRequest(dapiRequest), dapiRequest)
            }

            // The same duration and unit apply to read, connect and write, and the URL rewrite is
            // applied to the hook's request when there is one.
            val response = specificTimeout?.run {
                chain.withReadTimeout(duration, unit)
                    .withConnectTimeout(duration, unit)
                    .withWriteTimeout(duration, unit)
                    .proceed((interceptRequest?.toHttpRequest() ?: request).newBuilder()
                        .url(buildServerUrl(serverUrl, interceptRequest?.toHttpRequest() ?: request))
                        .build())
            } ?: chain.withReadTimeout(NetworkingConstants.TIMEOUT_VALUE, TimeUnit.SECONDS)
                .withConnectTimeout(NetworkingConstants.TIMEOUT_VALUE, TimeUnit.SECONDS)
                .withWriteTimeout(NetworkingConstants.TIMEOUT_VALUE, TimeUnit.SECONDS)
                .proceed((interceptRequest?.toHttpRequest() ?: request).newBuilder()
                    .url(buildServerUrl(serverUrl, interceptRequest?.toHttpRequest() ?: request))
                    .build())

            return if (Dapi.interceptResponse == null) {
                response
            } else {
                DapiResponse.fromHttpResponse(response).run {
                    // The connection is looked up from the request carried inside the wrapped
                    // response.
                    val connection = connectionFromRequest(this.request)
                    Dapi.interceptResponse!!.invoke(connection, this).toHttpResponse()
                }
            }
        } else {
            return chain.proceed(request)
        }
    }

    @VisibleForTesting
    internal fun buildServerUrl(serverUrl: String, request: Request): HttpUrl {
        val serverUrlUri = URI.create(serverUrl)
        val scheme = serverUrlUri.scheme
        val host = serverUrlUri.host
        val path = serverUrlUri.path
        val port = serverUrlUri.port

        return request.url.newBuilder().apply {
            scheme(scheme)
            host(host)

            if (path != null && path != "" && !path.isBlank() && path.isNotEmpty()) {
                encodedPath(path)
            }

            // URI reports -1 when the server URL names no port, and then no port is set here.
            if (port != -1) {
                port(port)
            }
        }.build()
    }

    @VisibleForTesting
    internal fun connectionFromRequest(nativeRequest: DapiRequest): DapiConnection? {
        return nativeRequest.body?.content?.takeIf { it.isNotBlank() }?.let { body ->
            val bodyJSON = try {
                JSONObject(body)
            } catch (e: Exception) {
                e.printStackTrace()
                // Because let is inline, this returns null from connectionFromRequest itself, not
                // just from the lambda.
                return null
            }
            val connection: InternalDapiConnection? =
                DapiConnectionCacheProcessor.currentConnections.find { connection ->
                    connection.userID == try {
                        bodyJSON.getString("userID")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Rejects only this candidate, so the failing lookup is repeated for each
                        // cached connection.
                        return@find false
                    }
                }
            return connection?.generatePublicConnection()
        }
    }
}
