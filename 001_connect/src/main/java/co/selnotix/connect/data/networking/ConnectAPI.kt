/*
 * Declares the Retrofit call that starts an SDK session: the caller passes the endpoint URL and a
 * request body, and gets one parsed response through an RxJava Single.
 */
package co.selnotix.connect.data.networking

import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

internal interface ConnectAPI {

    // Init SDK session
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST
    fun initSdk(
        @Url path: String,
        @Body body: HashMap<String, Any>
    ): Single<DapiSdkVariablesResponse>


}
