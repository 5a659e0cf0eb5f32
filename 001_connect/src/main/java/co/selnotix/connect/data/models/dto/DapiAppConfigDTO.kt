/*
 * Defines the Gson-mapped response to an app configuration request. Its nested AppConfig also
 * serves as a Room entity in the dapi_app_config table. The response fields override those of
 * DapiResponseDTO and are also handed to its constructor.
 */
package co.selnotix.connect.data.models.dto

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import co.selnotix.connect.data.cache.typeconverters.AppConfigConverter
import com.google.gson.annotations.SerializedName

/**
 * msg, operationID, status and success go to the base constructor by position, and the other three
 * base slots get null.
 */
data class DapiAppConfigDTO(
   @SerializedName("appConfig") var appConfig: AppConfig? = null,
   @SerializedName("status") internal override var status: String? = null,
   @SerializedName("operationID") override var operationID: String? = null,
   @SerializedName("msg") override var msg: String? = null,
   @SerializedName("success") internal override var success: Boolean? = null
) : DapiResponseDTO(msg, operationID, null, status, null, success, null) {

   /**
    * order is the primary key and has no SerializedName. countries is a list column, so it is
    * stored through AppConfigConverter, because Room cannot persist a List<String> directly.
    */
   @Entity(tableName = "dapi_app_config")
   data class AppConfig(
      @PrimaryKey
      var order: Int? = null,
      @SerializedName("colorScheme") var colorScheme: String? = null,
      @SerializedName("countries")
      @TypeConverters(AppConfigConverter::class)
      var countries: List<String>? = null,
      @SerializedName("isBenefsSet") var isBenefsSet: Boolean? = null,
      @SerializedName("maxTransferAmount") var maxTransferAmount: Int? = null,
      @SerializedName("minTransferAmount") var minTransferAmount: Int? = null,
      @SerializedName("serverURL") var serverURL: String? = null
   )

}
