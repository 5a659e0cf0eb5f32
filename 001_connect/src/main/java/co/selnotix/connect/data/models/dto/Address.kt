/*
 * Gson-mapped postal address in which each of the eight nullable fields reads the JSON key of the
 * same name, so a missing key simply leaves that field null.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Address(
    @SerializedName("area")
    val area: String?,
    @SerializedName("building")
    val building: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("flat")
    val flat: String?,
    @SerializedName("full")
    val full: String?,
    @SerializedName("poBox")
    val poBox: String?,
    @SerializedName("state")
    val state: String?
) : Serializable
