/*
 * A currency code and name mapped from JSON keys, and Java Serializable so it can be stored or
 * sent as bytes.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DapiCurrency(
    @SerializedName("code")
    val code: String?,
    @SerializedName("name")
    val name: String?
) : Serializable
