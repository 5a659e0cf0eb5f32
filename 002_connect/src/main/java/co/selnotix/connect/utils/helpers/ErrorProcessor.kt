/*
 * Turns any failure value into a DapiError and hands it to a callback. returnErrorCallback
 * branches on the runtime type of the error. An HttpException has its error body parsed as JSON,
 * and its "type" is mapped to a fixed title and message. Other exceptions and existing DapiErrors
 * take shorter routes, and anything else becomes a generic error. Every branch ends in
 * collectError, which patches the message, logs the error and only then invokes onFailure, so the
 * callback always receives the final text.
 */
package co.selnotix.connect.utils.helpers

import android.util.Log
import co.selnotix.connect.data.endpoint_models.AccountsMetaData
import co.selnotix.connect.data.models.DapiError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import retrofit2.HttpException

object ErrorProcessor {

    fun <T> returnErrorCallback(
        error: T,
        onFailure: (DapiError) -> Unit
    ) {
        // HttpException must be tested before the general Exception branch, because it is itself
        // an Exception and would otherwise never reach the JSON parsing.
        when (error) {
            is HttpException -> {
                // The body is read once into a string here. A missing body becomes the text
                // "null", which is not a JSON object, so parsing below fails and the catch branch
                // produces UNKNOWN_ERROR.
                val errorBody = error.response()?.errorBody()?.string()
                Log.e("DapiError", errorBody.toString())
                try {
                    //make errors more readable
                    var title = ""
                    var dapiErrorMessage = "Something went wrong"
                    val dapiErrorObject = JSONObject(errorBody.toString())
                    val type = if (dapiErrorObject.has("type")) {
                        dapiErrorObject.getString("type")
                    } else "UNKNOWN_ERROR"
                    val operationID = if (dapiErrorObject.has("operationID")) {
                        dapiErrorObject.getString("operationID")
                    } else null
                    // The nested coolDownPeriod JSON is turned back into text and parsed by Gson
                    // into BeneficiaryCoolDownPeriod. A malformed value throws and ends in the
                    // catch branch.
                    val coolDownPeriod =
                        if (dapiErrorObject.has("coolDownPeriod")) {
                            val coolDownPeriodType =
                                object : TypeToken<AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod>() {}.type
                            Gson().fromJson<Any>(
                                dapiErrorObject["coolDownPeriod"].toString(),
                                coolDownPeriodType
                            ) as AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod
                        } else null

                    // Known types replace the server text with fixed wording. For example,
                    // {"type":"INVALID_CREDENTIALS","msg":"x"} yields title "Invalid credentials",
                    // and "x" is ignored. SESSION_INVALIDATED and SESSION_EXPIRED share one
                    // message, as do INSUFFICIENT_FUNDS and INSUFFICIENT_BALANCE.
                    when (type) {
                        "SESSION_INVALIDATED" -> {
                            dapiErrorMessage =
                                "Looks like you signed in to your banking portal " + "somewhere else. Please try again so that we can continue the process"
                            title = "Session invalidated"
                        }
                        "INVALID_CREDENTIALS" -> {
                            dapiErrorMessage = "Oops! It looks like you entered invalid credentials"
                            title = "Invalid credentials"
                        }
                        "INSUFFICIENT_FUNDS" -> {
                            dapiErrorMessage = "Oops! It looks the amount is greater than your balance"
                            title = "Insufficient Fund"
                        }
                        "ACCOUNT_LOCKED" -> {
                            dapiErrorMessage =
                                "Your account has been locked due to many failed attempts, " + "please go to the internet banking portal and reset your password."
                            title = "Account Locked"
                        }
                        "SESSION_EXPIRED" -> {
                            dapiErrorMessage =
                                "Looks like you signed in to your banking portal " + "somewhere else. Please try again so that we can continue the process"
                            title = "Session Expired"
                        }
                        "BENEFICIARY_NOT_ACTIVATED" -> {
                            dapiErrorMessage = "You need to activate this beneficiary before you can transfer money"
                            title = "Beneficiary not activated"
                        }
                        "INSUFFICIENT_BALANCE" -> {
                            dapiErrorMessage = "Oops! It looks the amount is greater than your balance"
                            title = "Insufficient balance"
                        }
                        "USER_ALREADY_LOGGED_IN" -> {
                            dapiErrorMessage =
                                "Please log out of all apps where you used bank details to log in"
                            title = "You are already logged in"
                        }
                        "USER_DELINKED" -> {
                            dapiErrorMessage =
                                "Oops! It looks like you changed your password, please login again."
                            title = "You were logged out"
                        }
                        else -> {
                            dapiErrorMessage = if (dapiErrorObject.has("msg")) {
                                dapiErrorObject.getString("msg")
                            } else {
                                "Something went wrong"
                            }
                        }
                    }

                    val dapiError = DapiError(
                        type = type,
                        message = dapiErrorMessage,
                        operationID = operationID,
                        title = title,
                        coolDownPeriod = coolDownPeriod
                    )
                    collectError(dapiError, onFailure)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val dapiError = DapiError(
                        type = "UNKNOWN_ERROR",
                        message = "Something went wrong"
                    )
                    collectError(dapiError, onFailure)
                }


            }
            is Exception -> {
                Log.e("DapiError", error.message.toString())
                val dapiError = DapiError(
                    type = "UNKNOWN_ERROR",
                    message = error.message
                )
                collectError(dapiError, onFailure)
            }
            is DapiError -> {
                collectError(error, onFailure)
            }
            else -> {
                val dapiError = DapiError(
                    type = "UNKNOWN_ERROR",
                    message = "Something went wrong"
                )
                collectError(dapiError, onFailure)
            }
        }
    }

    fun logDapiError(dapiError: DapiError) {
        Log.e("DapiError", dapiError.toString())
    }

    /**
     * Mutates the given error in place before invoking the callback. The rules run in order, so
     * the cool-down rule wins over the null check. For example, value 24 and unit "hours" give
     * "Beneficiary will be activated after 24 hours". That rule applies only when the type is
     * BENEFICIARY_COOL_DOWN_PERIOD and a cool-down is present. UNSUPPORTED_BENEFICIARY always
     * shows the generic message.
     */
    private fun collectError(
        error: DapiError,
        onFailure: (DapiError) -> Unit
    ) {
        if (error.message == null) {
            error.message = "Something went wrong"
        }

        if (error.type == "UNSUPPORTED_BENEFICIARY") {
            error.message = "Something went wrong"
        }

        if (error.coolDownPeriod != null && error.type == "BENEFICIARY_COOL_DOWN_PERIOD") {
            error.message =
                "Beneficiary will be activated after " + "${error.coolDownPeriod?.value} ${error.coolDownPeriod?.unit}"
        }
        logDapiError(error)
        onFailure.invoke(error)
    }
}
