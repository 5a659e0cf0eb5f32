/*
 * Describes the account-data endpoints as a Retrofit interface. Each one is a POST that returns an
 * RxJava Single, which emits one parsed response or an error. Every call goes to ".", which
 * Retrofit resolves against the base URL of the Retrofit instance that builds this service, so the
 * base URL alone picks the endpoint. Each call carries fixed Platform and SDKVersion headers plus
 * the caller's request data.
 */
package co.selnotix.connect.data.networking

import co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse
import co.selnotix.connect.data.endpoint_models.DapiDelinkUserResponse
import co.selnotix.connect.data.endpoint_models.DapiExchangeTokenResponse
import co.selnotix.connect.data.endpoint_models.DapiIdentityResponse
import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * exchangeToken takes only a body. Every other method takes the same three maps: the converter
 * serializes the body, header map values are sent as strings through toString, and query map
 * entries are appended to the URL. resumeJob returns the raw ResponseBody, so its caller must read
 * and parse the payload itself. The other methods rely on the converter to build their typed
 * response models.
 */
interface DataAPI {

    // Exchange token
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun exchangeToken(@Body body: HashMap<String, Any>): Single<DapiExchangeTokenResponse>

    // Get user identity info
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun getIdentity(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiIdentityResponse>

    // Get account info
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun getAccounts(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiAccountsResponse>

    // Get transaction info
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun getTransactions(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiTransactionsResponse>

    // Get account metadata
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun getAccountMetadata(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiAccountsMetaDataResponse>

    // Get cards info
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun getCards(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiCardsResponse>

    // Resume Job action
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun resumeJob(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<ResponseBody>

    // Delink users action
    @Headers("Platform: Android-SDK", "SDKVersion: 2.9.2")
    @POST(".")
    fun delinkUser(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DapiDelinkUserResponse>

}
