/*
 * Retrofit declarations for transfer and beneficiary calls, each a POST to the base URL of its
 * Retrofit instance with the fixed Platform and SDKVersion headers. Callers supply the body, extra
 * headers and query parameters as maps, and each call emits one parsed result as a Single.
 */
package co.selnotix.connect.data.networking

import co.selnotix.connect.data.endpoint_models.CreateBeneficiary
import co.selnotix.connect.data.endpoint_models.CreateTransfer
import co.selnotix.connect.data.endpoint_models.GetBeneficiaries

import io.reactivex.Single

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface PaymentAPI {

    /**
     * Retrofit turns the header and query map values into strings with toString before it sends
     * them.
     */
    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun createTransfer(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<CreateTransfer>

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun createBeneficiary(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<CreateBeneficiary>

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun getBeneficiaries(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<GetBeneficiaries>
}
