package co.selnotix.connect.data.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *LinesAddress is a data class that represents an address split into lines.
 */

data class LinesAddress(
    @SerializedName("line1")
    var line1: String? = "",
    @SerializedName("line2")
    var line2: String? = "",
    @SerializedName("line3")
    var line3: String? = ""
) : Serializable
