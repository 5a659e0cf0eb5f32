/*
 * Helpers used around connection storage and bank jobs. They read a user secret stored under its
 * userID key and check that a secret and token are both present. handleMFA starts ActivityMFA with
 * a bundle describing the paused job, then places a ResumeJobCallback in a static ActivityMFA slot
 * chosen by job name. That callback reads the resumed job's JSON and either finishes, reopens the
 * MFA screen or reports an error. The other helpers build a demo connection and replace a stored
 * connection that has the same userID.
 */
package co.selnotix.connect.utils.helpers

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.endpoint_models.AccountsMetaData
import co.selnotix.connect.data.endpoint_models.UserInputs
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.mfa.ResumeJobCallback
import co.selnotix.connect.mfa.ui.ActivityMFA
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * User secrets sit in the main shared preferences with the userID as the key, so this returns null
 * for a user with no stored secret.
 */
internal fun getMatchedUserSecret(userID: String, application: Application): String? {
    val sharedPref = getMainSharedPreferences(application)
    return sharedPref.getString(userID, null)
}

/**
 * Exactly one callback runs: onFailure with the logged message if either value is null, otherwise
 * onSuccess.
 */
internal fun checkUserSecretAndTokenID(
    userSecret: String?,
    tokenID: String?,
    onSuccess: () -> Unit,
    onFailure: (String) -> Unit,
) {
    if (userSecret == null || tokenID == null) {
        val msg = "Missing userSecret or tokenID. This case only occurs after a migration to newer " +
                "version of the SDK in staging only. Production code will not be affected."
        Log.e("DapiError", msg)
        onFailure.invoke(msg)
    } else {
        onSuccess.invoke()
    }
}


/**
 * body is changed in place: operationID and hlAPIStep are written into it, and on later rounds
 * operationID is overwritten, so the caller's map sees these changes.
 */
internal fun handleMFA(
    errorProcessor: ErrorProcessor,
    body: HashMap<String, Any?>,
    mfaBody: HashMap<String, String?>,
    jobName: String,
    userInputs: java.io.Serializable,
    operationID: String?,
    hlAPIStep: String?,
    onSuccess: (String) -> Unit,
    onFailure: (DapiError) -> Unit
) {
    // Dapi.application must already be set, otherwise the !! throws.
    val application = Dapi.application!!
    val intent = Intent(application, ActivityMFA::class.java)
    val resumeJobBundle = Bundle()
    body["operationID"] = operationID
    body["hlAPIStep"] = hlAPIStep
    resumeJobBundle.putString("JOB_NAME", jobName)
    resumeJobBundle.putSerializable("MFA_USER_INPUTS", userInputs)
    resumeJobBundle.putSerializable("REQUEST_BODY_MAP", body)
    resumeJobBundle.putSerializable("MFA_BODY", mfaBody)
    // The activity is started from the Application context, not from an Activity, so
    // FLAG_ACTIVITY_NEW_TASK is needed.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra("RESUME_JOB_BUNDLE", resumeJobBundle)
    Dapi.application!!.startActivity(intent)

    val resumeJobCallback = object :
        ResumeJobCallback {
        override fun onSuccess(response: ResponseBody, jobName: String) {
            // The response body can be read only once, so the text is kept in res and used for
            // both parsing and onSuccess.
            val res = response.string()
            val resObj = JSONObject(res)
            // "done" hands the raw JSON text to onSuccess, "user_input_required" reopens the MFA
            // screen, and any other status is turned into a DapiError.
            if (resObj.has("status")) {
                when (resObj.getString("status")) {
                    "done" -> {
                        onSuccess.invoke(res)
                    }
                    "user_input_required" -> {
                        val application = Dapi.application!!
                        val intent = Intent(application, ActivityMFA::class.java)
                        val resumeJobBundle = Bundle()
                        // The new operationID from the response replaces the old one in body so
                        // the next resume continues that operation, while hlAPIStep keeps its
                        // earlier value.
                        body["operationID"] = resObj.getString("operationID")
                        val userInputResponseType =
                            object : TypeToken<List<UserInputs>>() {}.type
                        // Gson turns the userInputs JSON array into a List, which it builds as an
                        // ArrayList, so the Serializable cast below holds.
                        val mfaUserInputs: List<UserInputs> = Gson().fromJson(
                            resObj.get("userInputs").toString(),
                            userInputResponseType
                        )
                        // No new callback is registered here; the one already in the ActivityMFA
                        // slot also handles this and later rounds.
                        resumeJobBundle.putString("JOB_NAME", jobName)
                        resumeJobBundle.putSerializable("MFA_BODY", mfaBody)
                        resumeJobBundle.putSerializable("MFA_USER_INPUTS", mfaUserInputs as Serializable)
                        resumeJobBundle.putSerializable("REQUEST_BODY_MAP", body)
                        intent.putExtra("RESUME_JOB_BUNDLE", resumeJobBundle)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        Dapi.application!!.startActivity(intent)
                    }
                    else -> {
                        // type stays null when absent, msg falls back to "Something went wrong",
                        // and coolDownPeriod is parsed from its nested JSON only when that key
                        // exists.
                        val type =
                            if (resObj.has("type")) resObj.getString("type") else null

                        val msg =
                            if (resObj.has("msg")) resObj.getString("msg") else "Something went wrong"
                        val coolDownPeriod = if (resObj.has("coolDownPeriod")) {
                            val beneficiaryCoolDownPeriodType =
                                object :
                                    TypeToken<AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod>() {}.type
                            Gson().fromJson<AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod>(
                                resObj.get("coolDownPeriod").toString(),
                                beneficiaryCoolDownPeriodType
                            )
                        } else {
                            null
                        }
                        // The error carries the operationID passed into handleMFA, not any
                        // operationID received in a later response.
                        val errorObj = DapiError(
                            type,
                            msg,
                            operationID,
                            coolDownPeriod = coolDownPeriod
                        )
                        errorProcessor.returnErrorCallback(errorObj, onFailure)
                    }
                }

            } else {
                // A response with no "status" key is reported exactly like an unknown status.
                val type =
                    if (resObj.has("type")) resObj.getString("type") else null

                val msg = if (resObj.has("msg")) resObj.getString("msg") else "Something went wrong"
                val coolDownPeriod = if (resObj.has("coolDownPeriod")) {
                    val beneficiaryCoolDownPeriodType =
                        object :
                            TypeToken<AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod>() {}.type
                    Gson().fromJson<AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod>(
                        resObj.get("coolDownPeriod").toString(),
                        beneficiaryCoolDownPeriodType
                    )
                } else {
                    null
                }
                val errorObj = DapiError(
                    type,
                    msg,
                    operationID,
                    coolDownPeriod = coolDownPeriod
                )
                errorProcessor.returnErrorCallback(errorObj, onFailure)
            }
        }

        override fun onFailure(dapiError: DapiError) {
            // Failures of the resume request go through errorProcessor the same way as error
            // responses.
            errorProcessor.returnErrorCallback(dapiError, onFailure)
        }
    }

    // For example, jobName "GET_ACCOUNTS" stores the callback in accountsResumeJobCallback and
    // overwrites any earlier one. A job name not listed here gets no callback at all.
    when(jobName) {
        JobName.GET_IDENTITY.name -> ActivityMFA.identityResumeJobCallback = resumeJobCallback
        JobName.GET_ACCOUNTS.name -> ActivityMFA.accountsResumeJobCallback = resumeJobCallback
        JobName.CREATE_TRANSFER_AUTOFLOW.name -> ActivityMFA.transferResumeJobCallback = resumeJobCallback
        JobName.CREATE_BENEFICIARY.name -> ActivityMFA.createBeneficiaryResumeJobCallback = resumeJobCallback
        JobName.GET_BENEFICIARIES.name -> ActivityMFA.getBeneficiariesResumeJobCallback = resumeJobCallback
        JobName.GET_TRANSACTIONS.name -> ActivityMFA.transactionsResumeJobCallback = resumeJobCallback
        JobName.ACCOUNT_META_DATA.name -> ActivityMFA.metadataResumeJobCallback = resumeJobCallback
    }
}

/**
 * Builds an InternalDapiConnection from the given strings, with two empty strings, a true flag and
 * one placeholder account in fixed constructor positions.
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
    fullBankName: String,
): InternalDapiConnection {
    // Every field of the placeholder is null; it exists so the connection's accounts list has one
    // entry.
    val dummyAccount = Accounts.DapiAccount(null, null,null,null,null,null,null,null,null)
    return InternalDapiConnection(
        null,
        clientUserID,
        userID,
        tokenID,
        accessCode,
        connectionID,
        bankID,
        "",
        "",
        fullLogo,
        halfLogo,
        miniLogo,
        shortBankName,
        fullBankName,
        primaryColor,
        secondaryColor,
        true,
        listOf(dummyAccount)
    )
}

/**
 * Reads the stored connections once, then inserts the new connection. If one with the same userID
 * is already stored, it is deleted first and the insert runs in the delete's completion callback.
 */
internal fun insertOrReinsertConnection(
    connection: InternalDapiConnection,
    userSecret: String,
    onSuccess: () -> Unit,
    onFailure: (DapiError) -> Unit,
) {
    DataProcessor.getConnectionsOnce({ connectionsList ->
        val matchedConnection = connectionsList.find { it.userID == connection.userID }
        if (matchedConnection == null) {
            // onSuccess runs only from the insert's completion callback; onFailure is wired only
            // to the initial read of connections.
            DataProcessor.insertConnection(connection, userSecret) { onSuccess.invoke() }
        } else {
            // Replace the existing connection of the same user
            DataProcessor.deleteConnection(matchedConnection) {
                DataProcessor.insertConnection(
                    connection,
                    userSecret
                ) { onSuccess.invoke() }
            }
        }
    }, { onFailure.invoke(it) })
}
