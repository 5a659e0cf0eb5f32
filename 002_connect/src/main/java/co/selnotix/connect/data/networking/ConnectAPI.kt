/*
 * Declares one Retrofit POST whose address comes from each call's @Url argument instead of a fixed
 * path; it sends a free-form map and parses the response into SdkVariables.
 */
package co.selnotix.connect.data.networking

import co.selnotix.connect.data.endpoint_models.SdkVariables

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ConnectAPI {

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST
    fun initSdk(
        @Url path: String,
        @Body body: HashMap<String, Any>
    ): Observable<SdkVariables>
}
