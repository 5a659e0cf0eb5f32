/*
 * Base type for the status fields shared by responses, which subclasses such as DapiIdentityDTO
 * override.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

/**
 * The fields are transient so Gson skips them, because an overriding subclass declares same-named
 * fields and Gson rejects duplicate JSON names within one class hierarchy.
 */
open class  DapiResponseDTO(
    @SerializedName("msg")
    @Transient
    open val msg: String?,
    @SerializedName("operationID")
    @Transient
    open val operationID: String?,
    @SerializedName("hlAPIStep")
    @Transient
    internal open val hlAPIStep: String?,
    @SerializedName("status")
    @Transient
    internal open val status: String?,
    @SerializedName("userInputs")
    @Transient
    internal open val userInputs:List<DapiUserInputs>?,
    @SerializedName("success")
    @Transient
    internal open val success:Boolean? = false,
    @SerializedName("type")
    @Transient
    internal open val type:String?
)
