/*
 * Retrofit declarations for the data calls. Each one POSTs to ".", so it reaches the base URL of
 * whatever Retrofit instance creates it, and the operation is described only by the body, header
 * and query maps the caller builds. Every call also sends the fixed Platform and SDKVersion
 * headers. Responses are parsed into the named model classes, except in resumeJob, which returns
 * the raw body.
 */
package co.selnotix.connect.data.networking

import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.endpoint_models.AccountsMetaData
import co.selnotix.connect.data.endpoint_models.DelinkUser
import co.selnotix.connect.data.endpoint_models.ExchangeToken
import co.selnotix.connect.data.endpoint_models.GetTransactions
import co.selnotix.connect.data.endpoint_models.Identity

import io.reactivex.Observable
import io.reactivex.Single

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface DataAPI {

    /**
     * This is the only call here without per-request header or query maps. Like getAccounts it
     * returns an Observable, while the other calls return Single.
     */
    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun exchangeToken(
        @Body body: HashMap<String, Any>
    ): Observable<ExchangeToken>

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun getIdentity(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<Identity>

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun getAccounts(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Observable<Accounts>

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun getTransactions(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<GetTransactions>

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun getAccountMetadata(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<AccountsMetaData>

    /**
     * Returns the unparsed OkHttp ResponseBody, so the caller must read and close it, and it can
     * be consumed only once.
     */
    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun resumeJob(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<ResponseBody>

    @Headers("Platform: Android-SDK", "SDKVersion: 2.6.2")
    @POST(".")
    fun delinkUser(
        @Body body: HashMap<String, Any>,
        @HeaderMap headers: HashMap<String, Any>,
        @QueryMap params: HashMap<String, Any>
    ): Single<DelinkUser>
}
