/*
 * Defines the payment endpoints in Retrofit. Each one posts caller-built body, header and query
 * maps to the instance's base URL with fixed Platform and SDKVersion headers, and returns an
 * RxJava Single of the parsed response.
 */
package co.selnotix.connect.data.networking

import co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse
import co.selnotix.connect.data.endpoint_models.DapiCreateBeneficiaryResponse
import co.selnotix.connect.data.endpoint_models.DapiCreateTransferResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface PaymentAPI {

    // Create transfer request
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun createTransfer(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiCreateTransferResponse>

    // Create beneficiary request
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun createBeneficiary(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiCreateBeneficiaryResponse>

    /**
     * Fetches existing beneficiaries. Like the create calls, it still uses POST and sends a body.
     */
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun getBeneficiaries(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiBeneficiariesResponse>

}
