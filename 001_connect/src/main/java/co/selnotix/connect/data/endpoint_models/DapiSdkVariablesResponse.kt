/*
 * Models the SDK variables endpoint reply, which is also a Room row. Gson fills the fields from
 * the JSON keys named in SerializedName, and Room stores the row in dapi_sdk_variables, keyed by
 * order.
 */
package co.selnotix.connect.data.endpoint_models

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import com.google.gson.annotations.SerializedName

@Entity(tableName = "dapi_sdk_variables")
data class DapiSdkVariablesResponse (
    @PrimaryKey var order: Int? = null ,
    @SerializedName("appConfig") @TypeConverters(AppConfigConverter::class) var appConfig : AppConfig? = null,
    @SerializedName("status") var status : String? = null,
    @SerializedName("operationID") var operationID : String? = null,
    @SerializedName("msg") var msg : String? = null,
    @SerializedName("success") var success : Boolean? = null,
){
    /**
     * This nested config has no table of its own. AppConfigConverter, set on the parent's
     * appConfig field, converts it to and from a column value so Room can keep it on the parent
     * row.
     */
    data class AppConfig (
        @SerializedName("colorScheme") var colorScheme : String? = null,
        @SerializedName("countries") var countries : List<String>? = null,
        @SerializedName("isBenefsSet") var isBenefsSet : Boolean? = null,
        @SerializedName("maxTransferAmount") var maxTransferAmount : Int? = null,
        @SerializedName("minTransferAmount") var minTransferAmount : Int? = null,
        @SerializedName("serverURL") var serverURL : String? = null
    )
}
