/*
 * Routes each connection-scoped request (identity, accounts, account metadata, transactions,
 * beneficiaries, transfers, deletion) along one path: run the start and connection checks, load
 * the stored connections once through DataProcessor, then give the resolved internal connection to
 * a handler built for that operation. Failures at any stage reach the caller's onFailure, or the
 * transfer listener for transfers, through a matching error-handler factory. It also turns
 * connections into a JSON parameter string and back: getParameters decrypts the stored user secret
 * and embeds it, while create parses such a string, validates every required field and stores it.
 * The two present functions open the accounts or number pad screen as a new task carrying the
 * transfer details.
 */
package co.selnotix.connect.core.base

import android.annotation.SuppressLint
import android.content.Intent
import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsActivity
import co.selnotix.connect.components.autoflow.numpad.ui.DapiNumPadActivity
import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.endpoint_models.AccountsMetaData
import co.selnotix.connect.data.endpoint_models.CreateBeneficiary
import co.selnotix.connect.data.endpoint_models.DelinkUser
import co.selnotix.connect.data.endpoint_models.GetBeneficiaries
import co.selnotix.connect.data.endpoint_models.GetTransactions
import co.selnotix.connect.data.endpoint_models.Identity
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.crypto.ComputedKeyGenerator
import co.selnotix.connect.utils.crypto.aesDecrypt
import co.selnotix.connect.utils.crypto.keyStoreDecrypt
import co.selnotix.connect.utils.helpers.createDemoConnection
import co.selnotix.connect.utils.helpers.getMatchedUserSecret
import co.selnotix.connect.utils.helpers.insertOrReinsertConnection
import com.google.gson.Gson
import java.util.Date
import org.json.JSONObject

/**
 * Holds no state of its own; every function reads shared SDK objects and reports results only
 * through the callbacks, listener or handlers it is given.
 */
object ConnectionProcessor {

    /**
     * Resolves a public connection to its internal form. The success handler receives onFailure as
     * well as onSuccess, so it can report a failure on its own, while errors from the store read
     * go through the separate error handler.
     */
    private fun getInternalConnection(
        connection: DapiConnection,
        onSuccess: ((InternalDapiConnection) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        // The checks run here too, so createTransferToExistingBeneficiary, which runs none itself,
        // still passes them before any lookup happens.
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        DataProcessor.getConnectionsOnce(
            getInternalConnectionHandler(
                connection,
                onFailure,
                onSuccess
            ),
            getInternalConnectionErrorHandler(
                onFailure
            )
        )
    }

    /**
     * Passes both caller callbacks into the identity handler that receives the resolved internal
     * connection; a failed lookup is routed through the identity error handler instead.
     */
    internal fun getIdentity(
        connection: DapiConnection,
        onSuccess: ((Identity) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        getInternalConnection(connection,
            getIdentityHandler(
                onSuccess,
                onFailure
            ),
            getIdentityErrorHandler(
                onFailure
            )
        )
    }

    /**
     * Follows the same lookup path as getIdentity; the handler's result is a DelinkUser rather
     * than identity data.
     */
    internal fun delete(
        connection: DapiConnection,
        onSuccess: ((DelinkUser) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        getInternalConnection(connection,
            deleteHandler(
                onSuccess,
                onFailure
            ),
            deleteErrorHandler(
                onFailure
            )
        )
    }

    /**
     * The accounts handler receives the original public connection as well as the callbacks,
     * unlike the identity and delete handlers, which receive only callbacks.
     */
    internal fun getAccounts(
        connection: DapiConnection,
        onSuccess: ((Accounts) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        // Argument order differs between handler factories (the connection sits between onSuccess
        // and onFailure here), so check each factory's signature when editing a call.
        getInternalConnection(
            connection,
            getAccountsHandler(
                onSuccess,
                connection,
                onFailure
            ),
            getAccountsErrorHandler(
                onFailure
            )
        )
    }

    internal fun getAccountsMetaData(
        connection: DapiConnection,
        onSuccess: ((AccountsMetaData) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        getInternalConnection(connection,
            getAccountsMetaDataHandler(
                onSuccess,
                onFailure
            ),
            getAccountsMetaDataErrorHandler(
                onFailure
            )
        )
    }

    /**
     * The lint suppression covers the whole function; the account and the fromDate/toDate range
     * are passed unchanged into the transactions handler, which runs once the internal connection
     * is found.
     */
    @SuppressLint("SimpleDateFormat")
    internal fun getTransactions(
        connection: DapiConnection,
        account: Accounts.DapiAccount,
        fromDate: Date,
        toDate: Date,
        onSuccess: ((GetTransactions) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()
        getInternalConnection(
            connection,
            getTransactionsHandler(
                fromDate,
                toDate,
                account,
                onSuccess,
                onFailure
            ),
            getTransactionsErrorHandler(
                onFailure
            )
        )
    }

    /**
     * Takes no callbacks: success and failure reach the transfer listener. JvmOverloads gives Java
     * callers overloads for the trailing optional parameters, and any of them left null is passed
     * on as null to the transfer handler.
     */
    @JvmOverloads
    internal fun createTransfer(
        connection: DapiConnection,
        fromAccount: Accounts.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null,
        remark: String? = null
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        // Fails before any lookup when the app config says beneficiaries are not set and none was
        // given. Example: isBenefsSet false with toBeneficiary null sends INVALID_BENEFICIARY_INFO
        // to the listener along with fromAccount, which may itself be null; isBenefsSet true lets
        // a null beneficiary continue. With no listener set, the safe call drops the failure.
        if (!Dapi.sdkVariables!!.appConfig!!.isBenefsSet!! && toBeneficiary == null) {
            Dapi.transferListener?.onTransferFailure(
                fromAccount,
                DapiError("INVALID_BENEFICIARY_INFO", "Missing beneficiary")
            )
            return
        }

        getInternalConnection(
            connection,
            createTransferHandler(fromAccount, toBeneficiary, amount, remark),
            createTransferErrorHandler(fromAccount)
        )
    }

    /**
     * Names the beneficiary only by ID and requires the account and amount. It runs no beneficiary
     * guard, and its checks come only from getInternalConnection.
     */
    @JvmOverloads
    internal fun createTransferToExistingBeneficiary(
        connection: DapiConnection,
        fromAccount: Accounts.DapiAccount,
        toBeneficiaryID: String,
        amount: Double,
        remark: String? = null
    ) {
        getInternalConnection(connection,
            createTransferToExistingBeneficiaryHandler(
                fromAccount,
                toBeneficiaryID,
                amount,
                remark),
            createTransferToExistingBeneficiaryErrorHandler(
                fromAccount
            )
        )
    }

    /**
     * The beneficiary to create is captured in the handler and sent only after the internal
     * connection has been resolved.
     */
    internal fun createBeneficiary(
        connection: DapiConnection,
        beneficiary: DapiBeneficiary,
        onSuccess: ((CreateBeneficiary) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        getInternalConnection(connection,
            createBeneficiaryHandler(
                beneficiary,
                onSuccess,
                onFailure
            ),
            createBeneficiaryErrorHandler(
                onFailure
            )
        )
    }

    /**
     * Same lookup path as the other read operations, returning GetBeneficiaries through onSuccess.
     */
    internal fun getBeneficiaries(
        connection: DapiConnection,
        onSuccess: ((GetBeneficiaries) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        DapiProcessor.doStartChecks()
        DapiProcessor.doConnectionsCheck()

        getInternalConnection(connection,
            getBeneficiariesHandler(
                onSuccess,
                onFailure
            ),
            getBeneficiariesErrorHandler(
                onFailure
            )
        )
    }

    /**
     * Builds the JSON string that create accepts. The stored secret is decrypted in two layers:
     * first AES, with a key derived from accessCode, userID, bankId and connectionID, then the
     * keystore layer. The non-null assertions throw if no secret matches the user or no key can be
     * derived.
     */
    internal fun getParameters(
        connection: DapiConnection
    ): String {
        val userSecret =
            getMatchedUserSecret(connection.userID, Dapi.application!!)
        val key = ComputedKeyGenerator.generateKeyUsing(
            connection.accessCode,
            connection.userID,
            connection.bankId,
            connection.connectionID
        )
        val aesUserSecret = aesDecrypt(
            key!!,
            userSecret!!
        )
        val decUserSecret = keyStoreDecrypt(
            Dapi.application!!,
            aesUserSecret
        )

        // Goes through Gson and then JSONObject so individual fields can be removed and added
        // before serialising again.
        val jsonConnection = Gson().toJson(connection)
        val connectionJson = JSONObject(jsonConnection)

        // These three fields are dropped, so the exported string carries only the remaining
        // connection fields plus the secret.
        connectionJson.remove("accounts")
        connectionJson.remove("country")
        connectionJson.remove("swiftCode")

        // The plaintext secret goes under "userSecret", the same key create reads back.
        connectionJson.put("userSecret", decUserSecret)
        return connectionJson.toString()
    }

    /**
     * Runs parse, secret extraction, validation and storage in that order; each failing stage
     * reports to onFailure and stops, so storage runs only for fully valid input.
     */
    internal fun create(
        jsonConnectionParameters: String,
        onSuccess: ((DapiConnection) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        val connection = try {
            // Gson returns null for input such as "null"; the assertion turns that into an
            // exception so it is reported like malformed JSON.
            Gson().fromJson(jsonConnectionParameters, DapiConnection::class.java)!!
        } catch (ex: Exception) {
            onFailure(
                DapiError(
                    "CONNECTION_NOT_FOUND",
                    "Invalid JSON representation of DapiConnection, Exception: $ex"
                )
            )
            ex.printStackTrace()
            return
        }

        val secret = try {
            // getString throws when "userSecret" is missing or null, so a string without a secret
            // also fails as CONNECTION_NOT_FOUND.
            JSONObject(jsonConnectionParameters).getString("userSecret")
        } catch (ex: Exception) {
            onFailure(
                DapiError(
                    "CONNECTION_NOT_FOUND",
                    "Invalid JSON representation of DapiConnection, Exception: $ex"
                )
            )
            ex.printStackTrace()
            return
        }

        // The first validation error goes to onFailure; a null result means every field passed,
        // and the connection is then stored.
        validateConnectionParameters(
            connection,
            secret
        )?.let {
            onFailure(it)
        } ?: run {
            storeConnection(
                connection,
                secret,
                createHandler(
                    onSuccess
                ),
                createErrorHandler(
                    onFailure
                )
            )
        }
    }

    /**
     * Rebuilds the connection from its scalar fields and the two colour entries, so only those
     * fields are kept. The rebuilt object, not the input, is stored with the secret and handed to
     * the success handler; the colour assertions hold because validation already rejected missing
     * colours.
     */
    private fun storeConnection(
        connection: DapiConnection,
        userSecret: String,
        onSuccess: ((DapiConnection) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ) {
        val demoConnection = createDemoConnection(
            connection.clientUserID,
            connection.connectionID,
            connection.accessCode,
            connection.tokenID,
            connection.userID,
            connection.bankId,
            connection.fullLogoPng,
            connection.halfLogoPng,
            connection.miniLogoPng,
            connection.color["primaryColor"]!!,
            connection.color["secondaryColor"]!!,
            connection.name,
            connection.fullName
        )

        insertOrReinsertConnection(
            demoConnection,
            userSecret,
            storeConnectionHandler(
                demoConnection,
                onSuccess,
                onFailure
            ),
            storeConnectionErrorHandler(
                onFailure
            )
        )
    }

    /**
     * Helper method to validate input DapiConnection params before storing the connection.
     * @return DapiError instance if a connection input param is invalid, null otherwise
     */
    private fun validateConnectionParameters(
        connection: DapiConnection,
        userSecret: String?
    ): DapiError? {
        // Checks run in a fixed order and the first failing field is the only one reported.
        // isNullOrBlank already covers null and empty, so, for example, an accessCode of "  "
        // passes isNullOrEmpty but fails isNullOrBlank and returns this error.
        if (connection.accessCode.isNullOrEmpty() || connection.accessCode.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "accessCode not valid, accessCode: ${connection.accessCode}"
        )
        if (connection.connectionID.isNullOrEmpty() || connection.connectionID.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "connectionID not valid, connectionID: ${connection.connectionID}"
        )
        if (connection.userID.isNullOrEmpty() || connection.userID.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "userID not valid, userID: ${connection.userID}"
        )
        if (connection.tokenID.isNullOrEmpty() || connection.tokenID.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "tokenID not valid, tokenID: ${connection.tokenID}"
        )
        if (connection.bankId.isNullOrEmpty() || connection.bankId.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "bankId not valid, bankId: ${connection.bankId}"
        )
        if (connection.fullName.isNullOrEmpty() || connection.fullName.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "fullName not valid, fullName: ${connection.fullName}"
        )
        if (connection.name.isNullOrEmpty() || connection.name.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "name not valid, name: ${connection.name}"
        )
        if (connection.fullLogoPng.isNullOrEmpty() || connection.fullLogoPng.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "fullLogoPng not valid, fullLogoPng: ${connection.fullLogoPng}"
        )
        if (connection.halfLogoPng.isNullOrEmpty() || connection.halfLogoPng.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "halfLogoPng not valid, halfLogoPng: ${connection.halfLogoPng}"
        )
        if (connection.miniLogoPng.isNullOrEmpty() || connection.miniLogoPng.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "miniLogoPng not valid, miniLogoPng: ${connection.miniLogoPng}"
        )
        // Colour entries are read from the map and cast to String?, so a missing key gives null
        // and is reported as invalid.
        if ((connection.color["primaryColor"] as String?).isNullOrEmpty() || (connection.color["primaryColor"] as String?).isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "color[\"primaryColor\"] not valid, color[\"primaryColor\"]: ${connection.color["primaryColor"] as String?}"
        )
        if ((connection.color["secondaryColor"] as String?).isNullOrEmpty() || (connection.color["secondaryColor"] as String?).isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "color[\"secondaryColor\"] not valid, color[\"secondaryColor\"]: ${connection.color["secondaryColor"] as String?}"
        )
        if (connection.clientUserID.isNullOrEmpty() || connection.clientUserID.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "clientUserID not valid, clientUserID: ${connection.clientUserID}"
        )
        // The secret is checked last, only after every connection field has passed.
        if (userSecret.isNullOrEmpty() or userSecret.isNullOrBlank()) return DapiError(
            "INVALID_PARAM",
            "userSecret not valid, userSecret: ${userSecret}"
        )

        // Null tells create that storage may proceed.
        return null
    }

    /**
     * Opens the accounts screen with the connection, amount, beneficiary and remark as extras
     * under fixed keys that the screen reads. It starts from the application context, which
     * Android allows only with FLAG_ACTIVITY_NEW_TASK.
     */
    internal fun presentAccounts(
        connection: InternalDapiConnection,
        toBeneficiary: DapiBeneficiary? = null,
        amount: Double? = null,
        remark: String? = null
    ) {
        val startIntent = Intent(Dapi.application, DapiAccountsActivity::class.java).apply {
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.putExtra(
                "DAPI_CONNECTION",
                connection
            )
            this.putExtra(
                "AMOUNT",
                amount
            )
            this.putExtra(
                "BENEFICIARY",
                toBeneficiary
            )
            this.putExtra(
                "REMARK",
                remark
            )
        }
        // The safe call means nothing is launched when no application is set.
        Dapi.application?.startActivity(startIntent)
    }

    /**
     * Mirrors presentAccounts but sends the source account instead of an amount, since the number
     * pad screen is where the amount is entered.
     */
    internal fun presentNumPad(
        connection: InternalDapiConnection,
        fromAccount: Accounts.DapiAccount? = null,
        toBeneficiary: DapiBeneficiary? = null,
        remark: String? = null
    ) {
        val startIntent = Intent(Dapi.application, DapiNumPadActivity::class.java).apply {
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.putExtra(
                "DAPI_CONNECTION",
                connection
            )
            this.putExtra(
                "ACCOUNT",
                fromAccount
            )
            this.putExtra(
                "BENEFICIARY",
                toBeneficiary
            )
            this.putExtra(
                "REMARK",
                remark
            )
        }
        Dapi.application?.startActivity(startIntent)
    }

}
