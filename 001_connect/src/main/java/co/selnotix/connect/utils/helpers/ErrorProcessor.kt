/*
 * Turns any failure value into a DapiError and passes it to a callback. returnErrorCallback checks
 * the runtime type of the value. For an HTTP error, it parses the JSON body into a type, an
 * operation ID, an optional cool-down period, and a title and message for the user. Other
 * exceptions and unknown values become UNKNOWN_ERROR, and an existing DapiError is passed on
 * unchanged. Every branch ends in collectError, which adjusts the message, logs the error and then
 * invokes the callback.
 */
package co.selnotix.connect.utils.helpers

import android.util.Log
import co.selnotix.connect.data.models.dto.DapiBeneficiaryCoolDownPeriod
import co.selnotix.connect.data.models.DapiError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.HttpException
import org.json.JSONObject

internal object ErrorProcessor {
    fun <T> returnErrorCallback(error: T, onFailure: (error: DapiError) -> Unit) {

        when (error) {
            is HttpException -> {
                // The body text is read here and logged. If it is not valid JSON, the JSONObject
                // constructor below throws, and the catch block handles it.
                val errorBody = error.response()?.errorBody()?.string()
                Log.e("DapiError", errorBody.toString())
                try {
                    val message: String
                    val jsonObj = JSONObject(errorBody)
                    val operationID =
                        if (jsonObj.has("operationID")) jsonObj.getString("operationID") else null
                    // A missing "type" becomes UNKNOWN_ERROR, so it is handled by the else branch
                    // of the when below.
                    val errorType =
                        if (jsonObj.has("type")) jsonObj.getString("type") else "UNKNOWN_ERROR"
                    val title: String

                    // The cool-down object is serialized back to text and decoded by Gson.
                    // collectError only reads it when the type is BENEFICIARY_COOL_DOWN_PERIOD.
                    val coolDownPeriod: DapiBeneficiaryCoolDownPeriod? =
                        if (jsonObj.has("coolDownPeriod")) Gson().fromJson<Any>(
                            jsonObj.get("coolDownPeriod").toString(), object :
                                TypeToken<DapiBeneficiaryCoolDownPeriod>() {}.type
                        ) as DapiBeneficiaryCoolDownPeriod else null

                    // Each branch assigns title exactly once and yields the message. Because of
                    // this, title can stay a val, and a new branch must also assign it.
                    message = when (errorType) {
                        "SESSION_INVALIDATED" -> {
                            title = "Session invalidated";
                            "Looks like you signed in to your banking portal somewhere else. Please try again so that we can continue the process"
                        }
                        "INVALID_CREDENTIALS" -> {
                            title = "Invalid credentials"
                            "Oops! It looks like you entered invalid credentials"
                        }
                        "INSUFFICIENT_FUNDS" -> {
                            title = "Insufficient Fund";
                            "Oops! It looks the amount is greater than your balance"
                        }
                        "ACCOUNT_LOCKED" -> {
                            title = "Account Locked";
                            "Your account has been locked due to many failed attempts, please go to the internet banking portal and reset your password."
                        }
                        "SESSION_EXPIRED" -> {
                            title = "Session Expired";
                            "Looks like you signed in to your banking portal somewhere else. Please try again so that we can continue the process"
                        }
                        "BENEFICIARY_NOT_ACTIVATED" -> {
                            title = "Beneficiary not activated";
                            "You need to activate this beneficiary before you can transfer money"
                        }
                        "INSUFFICIENT_BALANCE" -> {
                            title = "Insufficient balance";
                            "Oops! It looks the amount is greater than your balance"
                        }
                        "USER_ALREADY_LOGGED_IN" -> {
                            title = "You are already logged in";
                            "Please log out of all apps where you used bank details to log in"
                        }
                        "USER_DELINKED" -> {
                            title = "You were logged out"
                            "Oops! It looks like you changed your password, please login again."
                        }
                        else -> {
                            title = "";
                            // Types with no fixed text get an empty title and the server's "msg"
                            // field if there is one. For example, type "X" with msg "Limit
                            // reached" gives the message "Limit reached".
                            if (jsonObj.has("msg")) jsonObj.getString("msg") else "Something went wrong"
                        }
                    }

                    // The same message text is passed as both the second and the third argument.
                    val err = DapiError(errorType, message, message, operationID, title, coolDownPeriod)
                    collectError(err, onFailure = onFailure)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure while parsing gives a generic UNKNOWN_ERROR with no operation
                    // ID, title or cool-down period.
                    collectError(DapiError("UNKNOWN_ERROR", "Something went wrong", "Something went wrong"), onFailure)
                }
            }
            is Exception -> {
                Log.e("DapiError", error.message.toString())
                // error.message can be null here. collectError replaces a null message with the
                // fallback text.
                collectError(DapiError("UNKNOWN_ERROR", error.message, error.localizedMessage), onFailure)
            }
            is DapiError -> {
                collectError(error, onFailure = onFailure)
            }
            else -> {
                collectError(DapiError("UNKNOWN_ERROR", "Something went wrong", "Something went wrong"), onFailure = onFailure)
            }
        }

    }

    fun logDapiError(dapiError : DapiError){
        Log.e("DapiError", dapiError.toString())
    }

    /**
     * Fills in a fallback or cool-down message, logs the error and hands it to [onFailure].
     */
    private fun collectError(error: DapiError, onFailure : (error: DapiError) -> Unit) {
        if (error.message == null) {
            error.message = "Something went wrong"
        }
        // This check runs after the null check, so UNSUPPORTED_BENEFICIARY always ends up with the
        // generic message, whatever the server sent.
        if (error.type == "UNSUPPORTED_BENEFICIARY") {
            error.message = "Something went wrong"
        }

        // This runs last, so it overrides any earlier message. For example, a value of 24 and a
        // unit of "hours" give "Beneficiary will be activated after 24 hours".
        if(error.coolDownPeriod != null && error.type == "BENEFICIARY_COOL_DOWN_PERIOD"){
            error.message = "Beneficiary will be activated after ${error.coolDownPeriod?.value} ${error.coolDownPeriod?.unit}"
        }
        // The error is logged with its final message before it is handed to the caller.
        logDapiError(error)
        onFailure.invoke(error)

    }

}
