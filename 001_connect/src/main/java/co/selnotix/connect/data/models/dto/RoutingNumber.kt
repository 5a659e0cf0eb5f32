/*
 * Gson-mapped routing number type and value, both nullable; Serializable allows Java
 * serialization.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoutingNumber(
    @SerializedName("type")
    val type: String?,

    @SerializedName("value")
    val value: String?
) : Serializable
