/*
 * Models the JSON reply to creating a beneficiary, mapped by Gson through SerializedName; status
 * and success default to empty and false when the object is built in Kotlin code.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

data class CreateBeneficiary(
    @SerializedName("hlAPIStep")
    internal val hlAPIStep: String?,
    @SerializedName("status")
    internal val status: String = "",
    @SerializedName("userInputs")
    internal val userInputs: List<UserInputs>?,
    @SerializedName("success")
    internal val success: Boolean = false,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("operationID")
    val operationID: String?,
    @SerializedName("type")
    internal val type: String?
)
