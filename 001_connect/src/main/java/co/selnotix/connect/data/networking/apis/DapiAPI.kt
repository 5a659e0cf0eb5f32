/*
 * Declares the Retrofit POST calls that send a map as the request body and return the raw response
 * body, each carrying fixed platform and SDK version headers.
 */
package co.selnotix.connect.data.networking.apis

import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.data.models.SpecificTimeout

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface DapiAPI {
    /**
     * Retrofit resolves path against the base URL, and an absolute URL replaces the base URL
     * entirely.
     */
    @POST
    @Headers("Platform: Android-SDK", "SDKVersion: 2.37.5")
    suspend fun request(@Url path: String, @Body body: @JvmSuppressWildcards HashMap<String, Any?>): ResponseBody

    /**
     * Posting to "." targets the base URL itself, so the caller's headers and query parameters
     * shape the call.
     */
    @POST(".")
    @Headers("Platform: Android-SDK", "SDKVersion: 2.37.5")
    suspend fun request(
        @Body body: @JvmSuppressWildcards HashMap<String, Any?>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): ResponseBody

    /**
     * Same call as the one above, with the SpecificTimeout annotation set to MAX_TIMEOUT_VALUE
     * minutes.
     */
    @POST(".")
    @Headers("Platform: Android-SDK", "SDKVersion: 2.37.5")
    @SpecificTimeout(duration = NetworkingConstants.MAX_TIMEOUT_VALUE, unit = TimeUnit.MINUTES)
    suspend fun requestWithMaxTimeout(
        @Body body: @JvmSuppressWildcards HashMap<String, Any?>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): ResponseBody
}
