package co.selnotix.connect.core.base

import co.selnotix.connect.common.crypto.decrypt
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.InternalDapiConnection
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Generates the connection parameters from the [connection] and returns them to [onSuccess].
 */
internal class ConnectionParametersBuilder(
    private val connection: DapiConnection,
    private val onSuccess: (parameters: JSONObject) -> Unit
) : (InternalDapiConnection) -> Unit {
    override fun invoke(internalConnection: InternalDapiConnection) {
        // Serializes the public connection, not the internal one. Only userSecret comes from the
        // internal one.
        val json = Gson().toJson(connection)
        val connectionParameters = JSONObject(json)
        // Removing a key that is absent does nothing, so missing fields are fine.
        connectionParameters.remove("accounts")
        connectionParameters.remove("cards")
        connectionParameters.remove("country")
        connectionParameters.remove("swiftCode")
        connectionParameters.remove("accessCode")
        connectionParameters.remove("connectionID")
        // Falls back to the decrypted secret when the stored one is empty
        val userSecret = internalConnection.userSecret.ifEmpty { decrypt(internalConnection) }
        // Replaces any userSecret carried over from the serialized connection.
        connectionParameters.put("userSecret", userSecret)
        onSuccess(connectionParameters)
    }
}
