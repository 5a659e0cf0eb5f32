/*
 * Supports the SDK's connection and MFA flows: it reads a stored user secret, checks that a secret
 * and token are present, runs multi-step MFA, builds a demo connection, replaces a stored
 * connection and releases a finished request. handleMFA puts the request state into a Bundle for
 * ActivityMFA. It also installs a static callback on ActivityMFA that reads the resumed response's
 * "status" and then either finishes, starts MFA again with new inputs, or reports an error.
 * endCall clears the request's secret from the data processor's running set and then calls listen
 * on the request queue.
 */
package co.selnotix.connect.utils.helpers

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiBeneficiaryCoolDownPeriod
import co.selnotix.connect.data.endpoint_models.DapiUserInputs
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.di.Injector
import co.selnotix.connect.mfa.ResumeJobCallback
import co.selnotix.connect.mfa.ui.ActivityMFA
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable
import java.io.Serializable
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Reads the main shared preferences using the user ID as the key, and returns null when no secret
 * is stored for that user.
 */
fun getMatchedUserSecret(userID: String, application: Application) =
    getMainSharedPreferences(application).getString(userID, null)

/**
 * Returns null only when both values are present. If either is null, it returns the message after
 * logging it under the tag "DapiError", so a non-null result means something is missing.
 */
fun checkUserSecretAndTokenID(userSecret: String?, tokenID: String?): String? {
    var errorMsg: String? = null
    if (userSecret == null || tokenID == null) {
        errorMsg =
            "Missing userSecret or tokenID. This case only occurs after a " +
                    "migration to newer version of the SDK in staging only. Production code " +
                    "will not be affected."
        Log.e("DapiError", errorMsg)
    }
    return errorMsg
}

/**
 * Starts ActivityMFA with the pending request. It then handles each resumed response through
 * ActivityMFA.resumeJobCallback, and every outcome ends in exactly one of onSuccess, a fresh MFA
 * launch, or errorProcessor's error callback.
 */
internal fun handleMFA(
    errorProcessor: ErrorProcessor,
    body: HashMap<String, Any?>,
    mfaBody: HashMap<String, String>,
    userInputs: Serializable,
    operationID: String?,
    hlAPIStep: String?,
    onSuccess: (String) -> Unit,
    onFailure: (DapiError) -> Unit
) {
    val mfaIntent =
        Intent(Dapi.application!!, ActivityMFA::class.java)
    val resumeJobBundle =
        Bundle()
    // These writes change the caller's own body map, and that same map is what goes into the
    // bundle, so both the caller and the activity see the operation ID and step.
    body["operationID"] = operationID
    body["hlAPIStep"] = hlAPIStep
    resumeJobBundle.putSerializable("MFA_USER_INPUTS", userInputs)
    resumeJobBundle.putSerializable("REQUEST_BODY_MAP", body)
    resumeJobBundle.putSerializable("MFA_BODY", mfaBody)

    // The activity is started from the Application context, which is not an Activity, so it must
    // be launched into a new task.
    mfaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    mfaIntent.putExtra(
        "RESUME_JOB_BUNDLE",
        resumeJobBundle
    )
    Dapi.application!!.startActivity(mfaIntent)



    // ActivityMFA holds a single static callback slot, so each call to handleMFA replaces whatever
    // callback an earlier call installed.
    ActivityMFA.resumeJobCallback = object : ResumeJobCallback {
        override fun onSuccess(response: ResponseBody) {

            // ResponseBody.string() consumes the stream, so the text is read once and reused for
            // both parsing and onSuccess.
            val responseText = response.string()
            // JSONObject throws on text that is not a JSON object, and no exception is caught
            // here.
            val json = JSONObject(responseText)
            if (json.has("status")) {
                val status = json.getString("status")
                when (status) {
                    "done" -> {
                        onSuccess(responseText)
                    }
                    "user_input_required" -> {


                        val newMFAIntent =
                            Intent(
                                Dapi.application!!,
                                ActivityMFA::class.java
                            )
                        val newResumeJobBundle =
                            Bundle()
                        // The new operationID overwrites the one in body, so the next MFA round
                        // and any later error refer to this operation. The callback itself is not
                        // reassigned here.
                        body["operationID"] = json.getString("operationID")
                        val userInputsType = object : TypeToken<List<DapiUserInputs>>() {}.type
                        val newUserInputs: List<DapiUserInputs> = Gson().fromJson(
                            json.get("userInputs").toString(),
                            userInputsType
                        )
                        newResumeJobBundle.putSerializable("MFA_BODY", mfaBody)
                        // Gson builds an ArrayList for a List target, which is why this cast to
                        // Serializable succeeds.
                        newResumeJobBundle.putSerializable("MFA_USER_INPUTS", newUserInputs as Serializable)
                        newResumeJobBundle.putSerializable("REQUEST_BODY_MAP", body)
                        newMFAIntent.putExtra(
                            "RESUME_JOB_BUNDLE",
                            newResumeJobBundle
                        )
                        newMFAIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        Dapi.application!!.startActivity(newMFAIntent)
                    }
                    else -> {
                        // The error type stays null when the response has no "type" field.
                        val type = if (json.has("type")) {
                            json.getString("type")
                        } else {
                            null
                        }
                        val msg =
                            if (json.has("msg")) json.getString("msg") else "Something went wrong"

                        // The cool-down period is parsed only when the response contains it, and
                        // is null otherwise.
                        val coolDownPeriod: DapiBeneficiaryCoolDownPeriod? =
                            if (json.has("coolDownPeriod")) {
                                val coolDownPeriodType =
                                    object : TypeToken<DapiBeneficiaryCoolDownPeriod>() {}.type
                                Gson().fromJson(
                                    json.get("coolDownPeriod").toString(),
                                    coolDownPeriodType
                                )
                            } else {
                                null
                            }
                        // The operation ID is read back from body, so after a
                        // "user_input_required" round it is the latest one the server returned.
                        val dapiError = DapiError(type, msg, body["operationID"] as String?, coolDownPeriod = coolDownPeriod)

                        errorProcessor.returnErrorCallback(dapiError, onFailure)
                    }
                }
            } else {
                // A response with no "status" field is turned into an error the same way as an
                // unknown status.
                val type = if (json.has("type")) {
                    json.getString("type")
                } else {
                    null
                }
                val msg = if (json.has("msg")) json.getString("msg") else "Something went wrong"


                val coolDownPeriod: DapiBeneficiaryCoolDownPeriod? =
                    if (json.has("coolDownPeriod")) {
                        val coolDownPeriodType =
                            object : TypeToken<DapiBeneficiaryCoolDownPeriod>() {}.type
                        Gson().fromJson(json.get("coolDownPeriod").toString(), coolDownPeriodType)
                    } else {
                        null
                    }
                val dapiError = DapiError(
                    type, msg, body["operationID"] as String?, coolDownPeriod = coolDownPeriod
                )
                errorProcessor.returnErrorCallback(dapiError, onFailure)
            }
        }

        // Failures reported by the MFA activity skip parsing and go straight to the error
        // processor.
        override fun onFailure(dapiError: DapiError) {
            errorProcessor.returnErrorCallback(dapiError, onFailure)
        }
    }


}

/**
 * Builds a corporate connection with empty-string balances, no cards, and one account whose nine
 * fields are all null.
 */
internal fun createDemoConnection(
    clientUserID: String,
    connectionID: String,
    accessCode: String,
    tokenID: String,
    userID: String,
    bankID: String,
    fullLogo: String,
    halfLogo: String,
    miniLogo: String,
    primaryColor: String,
    secondaryColor: String,
    shortBankName: String,
    fullBankName: String
): InternalDapiConnection {
    val account =
        DapiAccountsResponse.DapiAccount(null, null, null, null, null, null, null, null, null)

    return InternalDapiConnection(
        clientUserID = clientUserID,
        userID = userID,
        tokenID = tokenID,
        accessCode = accessCode,
        connectionID = connectionID,
        bankID = bankID,
        availableBalance = "",
        totalBalance = "",
        fullLogo = fullLogo,
        halfLogo = halfLogo,
        miniLogo = miniLogo,
        shortName = shortBankName,
        longName = fullBankName,
        primaryColor = primaryColor,
        secondaryColor = secondaryColor,
        corporate = true,
        accounts = listOf(account),
        cards = emptyList()
    )

}

/**
 * Replaces any stored connection that has the same userID, then inserts the given one. onFailure
 * is called only if fetching the connections fails. The returned Disposable comes from
 * getConnectionsOnce.
 */
internal fun insertOrReinsertConnection(
    connection: InternalDapiConnection,
    userSecret: String,
    onSuccess: () -> Unit,
    onFailure: (DapiError) -> Unit
): Disposable? = Injector.injectDataProcessor().run {
    getConnectionsOnce({
        // Only the first connection with a matching userID is found, so only that one is deleted
        // before the insert.
        val existingConnection = it.firstOrNull {
            val userID: String = it.userID
            userID == connection.userID
        }
        if (existingConnection == null) {
            insertConnection(connection, userSecret) {
                onSuccess()
            }
        } else {
            // The insert is nested in the delete callback, so it starts only after the old
            // connection has been removed.
            deleteConnection(existingConnection) {
                insertConnection(connection, userSecret) {
                    onSuccess()
                }
            }
        }

    }, {
        onFailure(it)
    })
}

internal fun endCall(body: HashMap<String, Any?>) {
    val dataProcessor = Injector.injectDataProcessor()
    // The running secret is looked up using the request body's "userSecret" entry.
    dataProcessor.runningRequestsUserSecrets.remove(body["userSecret"])
    // The secret is released first, so when listen is called on the queue, this request is already
    // gone from the running set.
    dataProcessor.dapiRequestsQueue.listen()
}
