/*
 * Gson fills this model from a JSON response, matching each field to its SerializedName key. Only
 * operationID and msg are public; the other fields are internal, so only this module reads them.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

data class CreateTransfer(
    @SerializedName("hlAPIStep") internal val hlAPIStep: String? = null,
    @SerializedName("operationID") val operationID: String? = null,
    @SerializedName("success") internal val success: Boolean = false,
    @SerializedName("userInputs") internal val userInputs: List<UserInputs>? = null,
    @SerializedName("status") internal val status: String? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("reference") internal val reference: String? = null,
    @SerializedName("coolDownPeriod") internal val coolDownPeriod: AccountsMetaData.DapiAccountsMetadata.BeneficiaryCoolDownPeriod?,
    @SerializedName("type") internal val type: String?,
)
