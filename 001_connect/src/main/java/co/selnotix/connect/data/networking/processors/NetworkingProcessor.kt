/*
 * Turns each SDK operation into a Flow of Resource values: it posts a map-based request body
 * through Repository and parses the reply with Gson into the requested DTO class. Every request
 * first emits Loading. It then emits the parsed response when its status is "done", or an Error.
 * When the server asks for user input, it instead hands the body and a callback to
 * onUserInputRequired, and that callback later adds the inputs to the same body and re-runs the
 * request into the caller's FlowCollector. Thrown failures are mapped to DapiError in safeCall,
 * while exception reporting uploads a current or stored exception and then clears the stored keys.
 */
package co.selnotix.connect.data.networking.processors

import android.content.SharedPreferences
import android.os.Build

import androidx.core.content.edit

import co.selnotix.connect.common.ErrorProcessor
import co.selnotix.connect.common.TimeProcessor
import co.selnotix.connect.common.crypto.decrypt
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.Repository
import co.selnotix.connect.data.models.DapiEndpoints
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiAccountsMetaDataDTO
import co.selnotix.connect.data.models.dto.DapiAppConfigDTO
import co.selnotix.connect.data.models.dto.DapiBeneficiariesDTO
import co.selnotix.connect.data.models.dto.DapiCardsDTO
import co.selnotix.connect.data.models.dto.DapiCreateBeneficiaryDTO
import co.selnotix.connect.data.models.dto.DapiCreateTransferDTO
import co.selnotix.connect.data.models.dto.DapiDelinkUserDTO
import co.selnotix.connect.data.models.dto.DapiExchangeTokenDTO
import co.selnotix.connect.data.models.dto.DapiIdentityDTO
import co.selnotix.connect.data.models.dto.DapiResponseDTO
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.data.models.dto.DapiTransactionsDTO
import co.selnotix.connect.data.models.dto.DapiWireBeneficiariesDTO
import co.selnotix.connect.data.networking.requests.InternalDapiRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.presentation.mfa.DapiMfaActivity
import co.selnotix.connect.presentation.mfa.DapiMfaActivity.MfaCallback

import com.google.gson.Gson

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.CancellationException

import kotlin.reflect.KClass

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException

import retrofit2.HttpException

/**
 * onUserInputRequired is the only path to the input step: it receives the mutable request body,
 * the mfaBody, the server's userInputs, operation ID, step and the callback that resumes or
 * cancels the request.
 */
internal class NetworkingProcessor(
    private val repository: Repository,
    private val onUserInputRequired: (body: HashMap<String, Any?>, mfaBody: HashMap<String, String?>, userInputs: Serializable, operationID: String?, hlApiStep: String?, callback: MfaCallback) -> Unit
) : NetworkingSource {

    /**
     * The data operations share one path through request and differ only in the DTO class the
     * reply is parsed into; each passes mfaBody and collector so a user-input step can resume into
     * the same collector.
     */
    override fun getIdentity(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiIdentityDTO>>
    ) = request(body, mfaBody, collector, DapiIdentityDTO::class)

    override fun getAccounts(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiAccountsDTO>>
    ) = request(body, mfaBody, collector, DapiAccountsDTO::class)

    override fun getCards(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCardsDTO>>
    ) = request(body, mfaBody, collector, DapiCardsDTO::class)

    override fun getTransactions(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiTransactionsDTO>>
    ) = request(body, mfaBody, collector, DapiTransactionsDTO::class)

    override fun getAccountsMetaData(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiAccountsMetaDataDTO>>
    ) = request(body, mfaBody, collector, DapiAccountsMetaDataDTO::class)

    override fun getBeneficiaries(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiBeneficiariesDTO>>
    ) = request(body, mfaBody, collector, DapiBeneficiariesDTO::class)

    override fun createBeneficiary(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateBeneficiaryDTO>>
    ) = request(body, mfaBody, collector, DapiCreateBeneficiaryDTO::class)

    override fun createTransfer(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ) = request(body, mfaBody, collector, DapiCreateTransferDTO::class)

    override fun getWireBeneficiaries(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiWireBeneficiariesDTO>>
    ) = request(body, mfaBody, collector, DapiWireBeneficiariesDTO::class)

    override fun createWireBeneficiary(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateBeneficiaryDTO>>
    ) = request(body, mfaBody, collector, DapiCreateBeneficiaryDTO::class)

    override fun createWireTransfer(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ) = request(body, mfaBody, collector, DapiCreateTransferDTO::class)

    override fun createACHPullTransfer(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ) = request(body, mfaBody, collector, DapiCreateTransferDTO::class)

    /**
     * Load-funds, wire and ACH operations reuse DapiCreateTransferDTO or DapiCreateBeneficiaryDTO
     * as their reply types, so they parse the same fields as the plain transfer and beneficiary
     * calls.
     */
    override fun nymcardLoadFunds(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        collector: FlowCollector<Resource<DapiCreateTransferDTO>>
    ) = request(body, mfaBody, collector, DapiCreateTransferDTO::class)

    /**
     * initSdk, delinkUser and exchangeToken pass no mfaBody or collector, so a user_input_required
     * reply for them becomes an unknown error instead of prompting.
     */
    override fun initSdk(bundleID: String, userIDs: Array<String>) =
        request(body = appConfigBody(bundleID, userIDs), kClass = DapiAppConfigDTO::class)

    /**
     * Returns null when there is neither a throwable nor a stored exception to report.
     */
    override fun pushException(throwable: Throwable?) =
        exceptionRequest(throwable)

    override fun delinkUser(connection: InternalDapiConnection) =
        request(body = delinkUserBody(connection), kClass = DapiDelinkUserDTO::class)

    override fun exchangeToken(userID: String, connectionID: String, accessCode: String, tokenID: String) =
        request(body = tokenBody(connectionID, accessCode, tokenID, userID), kClass = DapiExchangeTokenDTO::class)

    /**
     * Each call builds a fresh callbackFlow that performs one network call; the user-input step is
     * offered only when mfaBody and collector are both non-null, and the flow stays open after its
     * result until the collector cancels it, because awaitClose suspends.
     */
    private fun <T : DapiResponseDTO> request(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>? = null,
        collector: FlowCollector<Resource<T>>? = null,
        kClass: KClass<T>
    ): Flow<Resource<T>> = callbackFlow {
        // Loading is sent before any network work, so a collector always sees it first.
        send(Resource.Loading())
        // Extra headers and query parameters are read from the global configuration on every call,
        // so a re-run after user input uses whatever values are set at that moment.
        val extraHeaders = Dapi.configurations.extraHeaderFields
        val extraParams = Dapi.configurations.extraQueryParameters
        var mfaCallback: MfaCallback? = null

        // execute goes through safeCall, which only returns Success or Error, so the Loading
        // branch below does nothing and only completes the when.
        when (val response = execute(body = body, extraHeaders = extraHeaders, extraParams = extraParams, kClass = kClass)) {
            is Resource.Error -> send(response)
            is Resource.Success -> {
                // The status string picks the outcome: "user_input_required" pauses for input,
                // "done" passes the parsed DTO through, and any other value becomes a response
                // error carrying the server's type, msg and operationID.
                when (response.data!!.status) {
                    "user_input_required" -> {
                        if (mfaBody != null && collector != null) {
                            // The callback is kept in a local so awaitClose can drop it; it must
                            // outlive this emission because the input step answers later.
                            mfaCallback = object : MfaCallback {
                                override fun confirmed(userInputs: List<DapiUserInputs>) {
                                    // The inputs are written into the same body map that was
                                    // handed to onUserInputRequired, so the retry sends the
                                    // original fields plus userInputs.
                                    body["userInputs"] = userInputs

                                    // The retry is launched in this flow's scope and collected
                                    // straight into the caller's collector rather than sent on
                                    // this channel; a second user_input_required reply repeats the
                                    // cycle, and cancelling this flow cancels the retry as a child
                                    // coroutine.
                                    launch { request(body, mfaBody, collector, kClass).collect(collector) }
                                }

                                override fun cancelled(error: DapiError) {
                                    // trySend is used because cancelled is not a suspend function;
                                    // the error goes to this flow's own collector.
                                    trySend(Resource.Error(error))
                                }
                            }

                            // userInputs is cast to Serializable so it can be passed on to the
                            // input step, and body and mfaBody are passed as the same map
                            // instances.
                            onUserInputRequired.invoke(
                                body,
                                mfaBody,
                                response.data!!.userInputs as Serializable,
                                response.data!!.operationID,
                                response.data!!.hlAPIStep,
                                mfaCallback!!
                            )
                        } else {
                            // Without mfaBody or a collector there is no way to resume, so the
                            // input request is reported as an unknown error.
                            send(Resource.Error(ErrorProcessor.unknownError()))
                        }
                    }

                    "done" -> send(response)

                    else -> send(
                        Resource.Error(
                            ErrorProcessor.responseError(
                                type = response.data!!.type,
                                message = response.data!!.msg,
                                operationID = response.data!!.operationID
                            )
                        )
                    )
                }
            }
            is Resource.Loading -> {}
        }

        // When the collector stops, the static DapiMfaActivity.mfaCallback and the local reference
        // are both cleared, so no callback from a closed flow is left behind.
        awaitClose {
            channel.close()
            DapiMfaActivity.mfaCallback = null
            mfaCallback = null
        }
    }

    /**
     * Wraps the raw call so a thrown error becomes Resource.Error and a successful body is parsed
     * into kClass.
     */
    private suspend fun <T : DapiResponseDTO> execute(
        body: HashMap<String, Any?>,
        extraHeaders: HashMap<String, Any>,
        extraParams: HashMap<String, Any>,
        kClass: KClass<T>
    ) = safeApiCall(kClass) { send(body, extraHeaders, extraParams) }

    /**
     * Routing depends on the body's action key. A body without one, such as the one appConfigBody
     * builds, goes to the fixed configs path. Otherwise DapiEndpoints.maxTimeoutEnabled on the
     * action string sets the last repository argument; for example, tokenBody's
     * "/auth/ExchangeToken" takes whichever of the two branches that check picks.
     */
    private suspend fun send(
        body: HashMap<String, Any?>,
        extraHeaders: HashMap<String, Any>,
        extraParams: HashMap<String, Any>
    ) = when {
        !body.containsKey("action") -> repository.request("v2/sdk/apps/configs/get", body)

        with(DapiEndpoints) { body["action"].toString().maxTimeoutEnabled() } ->
            repository.request(body, extraHeaders, extraParams, true)

        else -> repository.request(body, extraHeaders, extraParams, false)
    }

    /**
     * Runs one raw send and delivers the unparsed ResponseBody or the mapped error on the main
     * thread; unlike request, the reply's status is not checked here, and the returned Disposable
     * cancels the coroutine.
     */
    override fun resumeJob(
        body: HashMap<String, Any?>,
        onSuccess: (ResponseBody) -> Unit,
        onFailure: (DapiError) -> Unit
    ): Disposable {
        // A new scope is created per call, so the job's lifetime is tied only to the returned
        // Disposable.
        val job = CoroutineScope(Dispatchers.IO).launch {
            val response = safeCall {
                send(body, Dapi.configurations.extraHeaderFields, Dapi.configurations.extraQueryParameters)
            }
            withContext(Dispatchers.Main) {
                // safeCall yields either Success holding data or Error holding an error, which is
                // what the two non-null assertions rely on.
                if (response is Resource.Success) onSuccess(response.data!!) else onFailure(response.error!!)
            }
        }
        return Disposables.fromAction { job.cancel() }
    }

    /**
     * Parsing runs inside safeCall, so a reply that Gson cannot parse becomes a general error
     * inside the Resource rather than a thrown exception.
     */
    private suspend fun <T : Any> safeApiCall(kClass: KClass<T>, call: suspend () -> ResponseBody): Resource<T> =
        safeCall { responseModel(call(), kClass) }

    /**
     * Order of the catches matters: Retrofit's HttpException for non-2xx replies and IOException
     * are matched before the general Exception case.
     */
    private suspend fun <T> safeCall(call: suspend () -> T): Resource<T> {
        return try {
            Resource.Success(call())
        } catch (httpError: HttpException) {
            Resource.Error(ErrorProcessor.serverError(error = httpError))
        } catch (ioException: IOException) {
            Resource.Error(ErrorProcessor.ioError(error = ioException))
        } catch (exception: Exception) {
            // Let coroutine cancellation propagate
            if (exception is CancellationException) throw exception

            Resource.Error(ErrorProcessor.generalError(error = exception))
        }
    }

    /**
     * string() reads the whole body and consumes it, so a ResponseBody can be parsed only once;
     * Gson builds the instance by reflection on kClass.java.
     */
    private fun <T : Any> responseModel(
        response: ResponseBody,
        kClass: KClass<T>
    ): T = Gson().fromJson(response.string(), kClass.java) as T

    /**
     * The given throwable is preferred; when it is null the last stored exception is reported
     * instead, and when there is nothing to send no flow is created.
     */
    private fun exceptionRequest(throwable: Throwable?): Flow<Resource<Any>>? {
        val prefs = Dapi.injector!!.mainSharedPreferences
        val body = exceptionBody(throwable, prefs) ?: return null

        return callbackFlow {
            send(Resource.Loading())
            // Stored exception keys are cleared right after the upload attempt whichever way it
            // ended, and the attempt's own Resource is sent wrapped inside Success.
            val response = safeApiCall(Any::class) { repository.request("/v2/sdk/apps/logs/add", body) }
            removeStoredException(prefs)
            send(Resource.Success(response))

            awaitClose { channel.close() }
        }
    }

    /**
     * This body has no action key, so send routes it to the configs path.
     */
    private fun appConfigBody(bundleID: String, userIDs: Array<String>) = hashMapOf<String, Any?>(
        "appKey" to Dapi.appKey!!,
        "bundleID" to bundleID,
        "userIDs" to userIDs
    )

    /**
     * This body carries an action, so send routes it through the action-based repository call; the
     * caller's extraBody travels under UserExtraBody.
     */
    private fun tokenBody(connectionID: String, accessCode: String, tokenID: String, userID: String): HashMap<String, Any?> {
        val extraBody = Dapi.configurations.extraBody
        return hashMapOf(
            "connectionID" to connectionID,
            "accessCode" to accessCode,
            "tokenID" to tokenID,
            "userID" to userID,
            "appKey" to Dapi.appKey!!,
            "bundleID" to Dapi.application!!.packageName,
            "action" to "/auth/ExchangeToken",
            "UserExtraBody" to extraBody
        )
    }

    private fun delinkUserBody(connection: InternalDapiConnection): HashMap<String, Any?> {
        val extraBody = Dapi.configurations.extraBody
        // A non-empty userSecret is used as is; only when it is the empty string is
        // decrypt(connection) called to obtain the value.
        val decryptedPin = connection.userSecret.ifEmpty { decrypt(connection) }
        val body = InternalDapiRequest.basicRequestBody(connection, decryptedPin!!, extraBody)
        // The action is set after the base body is built, so it replaces any action key already in
        // that map.
        body["action"] = "/users/DelinkUser"
        return body
    }

    /**
     * Collects either the current throwable's details or the six stored strings, adds build
     * details, and returns null when stacktrace, cause, message and localizedMessage are all null.
     */
    private fun exceptionBody(throwable: Throwable?, prefs: SharedPreferences): HashMap<String, Any?>? {
        val stacktrace: String?
        val cause: String?
        val message: String?
        val localizedMessage: String?
        val utcDate: String?
        val userDate: String?

        if (throwable == null) { // fetch from storage
            // These are the same keys that removeStoredException clears after an upload.
            stacktrace = prefs.getString("EXCEPTION_STACKTRACE", null)
            cause = prefs.getString("EXCEPTION_CAUSE", null)
            message = prefs.getString("EXCEPTION_MESSAGE", null)
            localizedMessage = prefs.getString("EXCEPTION_LOCALIZED_MESSAGE", null)
            utcDate = prefs.getString("EXCEPTION_UTC_DATE", null)
            userDate = prefs.getString("EXCEPTION_USER_DATE", null)
        } else { // current error
            // Gson serializes the StackTraceElement array, so stacktrace in this branch is a JSON
            // array string of frames.
            stacktrace = Gson().toJson(throwable.stackTrace)
            cause = Gson().toJson(throwable.cause)
            message = throwable.message
            localizedMessage = throwable.localizedMessage
            utcDate = TimeProcessor().getExceptionDate(true)
            userDate = TimeProcessor().getExceptionDate(false)
        }

        // Device and OS details come from android.os.Build and are sent in the nested deviceInfo
        // map.
        val osVersion = Build.VERSION.SDK_INT
        val release = Build.VERSION.RELEASE
        val device = Build.DEVICE
        val model = Build.MODEL
        val product = Build.PRODUCT
        val brand = Build.BRAND
        val display = Build.DISPLAY
        val hardware = Build.HARDWARE
        val id = Build.ID
        val manufacturer = Build.MANUFACTURER
        val user = Build.USER
        val host = Build.HOST

        return if (stacktrace == null && cause == null && message == null && localizedMessage == null) {
            null
        } else {
            // All backslashes are stripped before trying JSONArray, and the fallback sends the
            // original unstripped string.
            val cleanStackTrace = stacktrace!!.replace("\\", "")

            // Send the stack trace as a JSON array when it parses, otherwise as the raw string
            val exception = hashMapOf(
                "stacktrace" to try { JSONArray(cleanStackTrace) } catch (ex: JSONException) { stacktrace },
                "cause" to cause,
                "message" to message,
                "localizedMessage" to localizedMessage,
                "utcDate" to utcDate,
                "userDate" to userDate,
                "SDKVersion" to "2.37.5",
                "appKey" to Dapi.appKey,
                "bundleID" to Dapi.application!!.packageName,
                "deviceInfo" to hashMapOf<String, Any?>(
                    "osVersion" to osVersion,
                    "release" to release,
                    "device" to device,
                    "model" to model,
                    "product" to product,
                    "brand" to brand,
                    "display" to display,
                    "hardware" to hardware,
                    "id" to id,
                    "manufacturer" to manufacturer,
                    "user" to user,
                    "host" to host
                )
            )

            // The exception map is sent as its toString() text under content rather than as nested
            // JSON, and utcDate doubles as the file name.
            val body = hashMapOf<String, Any?>(
                "fileName" to utcDate,
                "content" to exception.toString(),
                "sdkType" to "android",
                "appKey" to Dapi.appKey,
                "bundleID" to Dapi.application!!.packageName
            )

            body
        }
    }

    /**
     * Putting null through putString removes each key, so a later exceptionBody call with a null
     * throwable finds nothing and returns null.
     */
    private fun removeStoredException(prefs: SharedPreferences) = prefs.edit {
        putString("EXCEPTION_STACKTRACE", null)
        putString("EXCEPTION_CAUSE", null)
        putString("EXCEPTION_MESSAGE", null)
        putString("EXCEPTION_LOCALIZED_MESSAGE", null)
        putString("EXCEPTION_USER_DATE", null)
        putString("EXCEPTION_UTC_DATE", null)
    }
}
