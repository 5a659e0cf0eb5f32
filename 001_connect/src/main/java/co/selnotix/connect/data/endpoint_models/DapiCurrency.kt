/*
 * Holds a currency's code and name, read from same-named JSON keys by Gson.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DapiCurrency (
    @SerializedName("code")
    val code: String,

    @SerializedName("name")
    val name: String
): Serializable
