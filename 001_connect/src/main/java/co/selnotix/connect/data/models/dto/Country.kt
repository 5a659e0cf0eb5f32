/*
 * Gson-mapped country whose nullable code and name come from the keys of those names.
 */
package co.selnotix.connect.data.models.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Country(
    @SerializedName("code")
    val code: String?,
    @SerializedName("name")
    val name: String?
) : Serializable
