/*
 * Builds request bodies, looks up stored user secrets, formats numbers and dates, and runs the MFA
 * loop. handleMFA opens DapiMfaActivity with the request body and inputs in a bundle, then stores
 * a ResumeJobCallback in DapiMfaActivity's static field, so each round replaces the previous
 * callback. That callback reads the server reply and either calls handleMFA again with new inputs,
 * passes the raw reply to onSuccess, or turns the JSON into a DapiError through getError and
 * errorProcessor. The same body map is reused and changed in every round.
 */
package co.selnotix.connect.utils.helpers

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import co.selnotix.connect.components.mfa.ResumeJobCallback
import co.selnotix.connect.components.mfa.ui.DapiMfaActivity
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.base.DapiProcessor
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.endpoint_models.DapiUserInputs
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiBeneficiaryCoolDownPeriod
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Throws NullPointerException if Dapi.appKey or Dapi.application is not set yet. The caller's
 * extras go in nested under "UserExtraBody" rather than merged into the top level.
 */
fun getBasicRequestBody(
    connection: InternalDapiConnection,
    userSecret: String,
    extraBody: HashMap<String, Any>
): HashMap<String, Any> =
    hashMapOf(
        "userSecret" to userSecret,
        "tokenID" to connection.tokenID,
        "userID" to connection.userID,
        "appKey" to Dapi.appKey!!,
        "bundleID" to Dapi.application!!.packageName,
        "bankID" to connection.bankID,
        "sync" to true,
        "UserExtraBody" to extraBody
    )

fun Context.getMainSharedPreferences(): SharedPreferences =
    this.getSharedPreferences("MAIN_SHARED_PREFS", Context.MODE_PRIVATE)

/**
 * User secrets are stored in the private main preferences with the userID as key, so an unknown
 * userID gives null.
 */
fun getMatchedUserSecret(userID: String, application: Application): String? =
    application.getMainSharedPreferences().getString(userID, null)

/**
 * Only one cached connection is kept per userID: the cache deletes a stored match before it
 * inserts. The connection carries its user secret.
 */
internal fun insertOrReinsertConnection(
    connectionCacheSource: DapiConnectionCacheSource,
    connection: InternalDapiConnection,
    userSecret: String,
    onSuccess: () -> Unit,
    onFailure: (DapiError) -> Unit
) = connectionCacheSource.insertOrReinsert(connection, DapiProcessor.scope, onSuccess, onFailure)

fun createDemoConnection(
    clientUserID: String,
    connectionID: String,
    accessCode: String,
    tokenID: String,
    userID: String,
    userSecret: String,
    bankID: String,
    fullLogo: String?,
    halfLogo: String?,
    miniLogo: String?,
    primaryColor: String,
    secondaryColor: String,
    shortBankName: String,
    fullBankName: String
): InternalDapiConnection = InternalDapiConnection.createDemoConnection(
    clientUserID, connectionID, accessCode, tokenID, userID, userSecret, bankID, fullLogo, halfLogo,
    miniLogo, primaryColor, secondaryColor, shortBankName, fullBankName
)

fun getFormattedAccountNumber(number: String?): String {
    // A number shorter than four characters is shown whole. For example, "1234567890" gives
    // "**7890", and null gives "**".
    val lastFourDigits = number.orEmpty().takeLast(4)
    return "**$lastFourDigits"
}

/**
 * Cases are checked in order, so a matching SWIFT code wins over the country. A null SWIFT code or
 * country gives "local". SWIFT "ABCD" against "abcd" gives "same", since both comparisons ignore
 * case. A different SWIFT with country "UAE" against "uae" gives "local", and against "India"
 * gives "intl".
 */
@SuppressLint("DefaultLocale")
fun getBeneficiaryType(
    swiftCode: String?,
    sendingSwiftCode: String,
    countryName: String?,
    sendingCountryName: String
): String? {
    return when {
        swiftCode == null || countryName == null -> "local"
        swiftCode.equals(sendingSwiftCode, true) -> "same"
        countryName.equals(sendingCountryName, true) -> "local"
        !countryName.equals(sendingCountryName, true) -> "intl"
        else -> null
    }
}

/**
 * Work in case of error and convert it to data class obj
 */
private fun getError(jsonObject: JSONObject, operationID: String?): DapiError {
    // A missing "type" leaves the status null, and a missing "msg" falls back to a fixed text,
    // which fills both message fields below.
    val status: String? = if (jsonObject.has("type")) jsonObject.getString(
        "type"
    ) else null
    val msg: String =
        if (jsonObject.has("msg")) jsonObject.getString("msg") else "Something went wrong"
    val coolDownPeriodType =
        object : TypeToken<DapiBeneficiaryCoolDownPeriod>() {}.type

    // The nested object is turned back into a string so that Gson can map it onto
    // DapiBeneficiaryCoolDownPeriod.
    val coolDownPeriod: DapiBeneficiaryCoolDownPeriod? = if (jsonObject.has("coolDownPeriod")) {
        Gson().fromJson(
            jsonObject.get("coolDownPeriod").toString(),
            coolDownPeriodType
        )
    } else
        null

    return DapiError(status, msg, msg, operationID, coolDownPeriod = coolDownPeriod)
}

/**
 * Handle the MFA: open the MFA activity and set the resume job callbacks
 */
internal fun handleMFA(
    errorProcessor: ErrorProcessor,
    body: HashMap<String, Any>,
    mfaBody: HashMap<String, String>,
    userInputs: Serializable,
    operationID: String?,
    hlAPIStep: String?,
    onSuccess: (String) -> Unit,
    onFailure: (DapiError) -> Unit
) {
    // Open the activity
    openMfaActivity(
        body, operationID, hlAPIStep, userInputs, mfaBody
    )
    // Set the resume job callbacks
    DapiMfaActivity.resumeJobCallback =
        getResumeJobCallback(
            errorProcessor,
            body,
            mfaBody,
            hlAPIStep,
            operationID,
            onSuccess,
            onFailure
        )
}

private fun getResumeJobCallback(
    errorProcessor: ErrorProcessor,
    body: HashMap<String, Any>,
    mfaBody: HashMap<String, String>,
    hlAPIStep: String?,
    operationID: String?,
    onSuccess: (String) -> Unit,
    onFailure: (DapiError) -> Unit
) = object : ResumeJobCallback() {
    override fun onSuccess(response: ResponseBody) {
        // The body can be read only once, so the string is kept and passed whole to onSuccess on
        // "done".
        val rspStr = response.string()
        val resJsonObj = JSONObject(rspStr)

        if (resJsonObj.has("status")) {
            when (resJsonObj.getString("status")) {
                "user_input_required" -> {

                    // The next round uses the server's new operationID, and openMfaActivity writes
                    // it into the shared body.
                    val newOperationID = resJsonObj.getString("operationID")

                    val mfaInputsType = object : TypeToken<List<DapiUserInputs>>() {}.type
                    val mfaUserInputs: List<DapiUserInputs> =
                        Gson().fromJson(
                            resJsonObj.get("userInputs").toString(),
                            mfaInputsType
                        )

                    // Repeat the process of showing MFA
                    handleMFA(
                        errorProcessor,
                        body,
                        mfaBody,
                        mfaUserInputs as Serializable,
                        newOperationID,
                        hlAPIStep,
                        onSuccess,
                        onFailure
                    )
                }
                "done" ->
                    onSuccess(rspStr)
                else -> {
                    // Errors use the operationID this callback was created with, not one from the
                    // reply.
                    errorProcessor.returnErrorCallback(
                        getError(resJsonObj, operationID = operationID),
                        onFailure
                    )
                }
            }
        } else {
            // A reply without "status" is treated as an error and parsed the same way.
            errorProcessor.returnErrorCallback(
                getError(resJsonObj, operationID = operationID),
                onFailure
            )
        }
    }

    // Transport or activity failures arrive already as a DapiError and are only routed through
    // errorProcessor.
    override fun onFailure(dapiError: DapiError) {
        errorProcessor.returnErrorCallback(dapiError, onFailure)
    }
}

/**
 * Open MFA activity
 */
private fun openMfaActivity(
    body: HashMap<String, Any>,
    operationID: String?,
    hlAPIStep: String?,
    userInputs: Serializable,
    mfaBody: HashMap<String, String>
) {

    val mfaIntent = Intent(
        Dapi.application!!, DapiMfaActivity::class.java
    )
    val bundle = Bundle()

    // Update the request body according to process; the values may be null
    @Suppress("UNCHECKED_CAST")
    (body as MutableMap<String, Any?>)["operationID"] = operationID
    @Suppress("UNCHECKED_CAST")
    (body as MutableMap<String, Any?>)["hlAPIStep"] = hlAPIStep

    // Fill the bundle with required data
    bundle.putSerializable("MFA_USER_INPUTS", userInputs)
    // The whole body travels to the activity so it can resend the request with the user's answers.
    bundle.putSerializable("REQUEST_BODY_MAP", body)
    bundle.putSerializable("MFA_BODY", mfaBody)

    // Start activity with flags
    mfaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Everything is wrapped in one nested bundle under a single extra key.
    mfaIntent.putExtra("RESUME_JOB_BUNDLE", bundle)
    // The activity is started from the Application context rather than an Activity, and Android
    // requires FLAG_ACTIVITY_NEW_TASK for that.
    Dapi.application!!.startActivity(mfaIntent)
}

@SuppressLint("SimpleDateFormat")
fun getCurrentDate(): String {
    val c: Date = Calendar.getInstance().time
    // Uses the device's default time zone and locale with no offset, giving text of the form
    // yyyy-MM-ddTHH:mm:ss.
    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    return df.format(c)
}

fun Double.roundOffDecimal(): Double {
    val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    // FLOOR rounds toward negative infinity, not toward zero: 2.679 gives "2.67" and then 2.67,
    // while -2.671 gives -2.68. A whole number such as 3.0 formats as "3" and parses back to 3.0.
    df.roundingMode = RoundingMode.FLOOR
    return df.format(this).toDouble()
}
