/*
 * Drives a WebView bank-connect flow: it builds the connect page URL from SDK settings, watches
 * the WebView's history for success, error and exit pages on the connect origin, and turns their
 * query parameters into a connection or an error. A success exchanges the token, caches the
 * connection, queues an accounts metadata request, then caches it again with swift code and
 * country before reporting success. Each step replaces the Compose state as a whole and notifies
 * the SDK's listener and callback on the main thread. getConnectUrl stores the bank ID that later
 * fallbacks read, so it runs before the page reports anything.
 */
package co.selnotix.connect.presentation.connect

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiConnectResult
import co.selnotix.connect.data.cache.sources.DapiConnectionCacheSource
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.Resource
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.data.networking.requests.AccountsMetaDataRequest
import co.selnotix.connect.data.networking.sources.NetworkingSource
import com.google.gson.Gson
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn

internal class DapiConnectViewModel(
    private val networkingSource: NetworkingSource,
    private val networkingQueueProcessor: NetworkingQueueProcessor,
    private val connectionCacheSource: DapiConnectionCacheSource,
) : ViewModel() {

    /**
     * Always replaced with a new DapiConnectionState, never mutated, so Compose observers of state
     * see every step.
     */
    private val _state: MutableState<DapiConnectionState> =
        mutableStateOf(DapiConnectionState())
    val state: State<DapiConnectionState> = _state

    /**
     * Set by getConnectUrl; used when the success URL has no bankId and as the bank for
     * INVALID_CONNECTION failures.
     */
    private var bankID: String? = null

    /**
     * The host app's manifest meta-data can point the connect page at another address, as it can
     * the API; the SDK's own connect address otherwise.
     */
    private val connectBaseUrl = Dapi.injector?.metaData?.getString(NetworkingConstants.CONNECT_BASE_URL_KEY)
        ?: NetworkingConstants.CONNECT_V3_BASE_URL_VALUE

    private fun isConnectOrigin(uri: Uri): Boolean {
        val connectUri = Uri.parse(connectBaseUrl)
        return uri.scheme.equals(connectUri.scheme, ignoreCase = true) &&
            uri.host.equals(connectUri.host, ignoreCase = true)
    }

    fun getConnectUrl(bankID: String?): Uri {
        this.bankID = bankID
        val connectConfigurationLink: HashMap<String, String> = hashMapOf()
        // Throws a NullPointerException if the SDK has no app key set.
        val appKey = Dapi.appKey!!
        connectConfigurationLink["appKey"] = appKey
        // baseUrl travels in the map only to reach the generator, which uses it as the URL itself
        // and filters it out of the query.
        connectConfigurationLink["baseUrl"] = connectBaseUrl

        return generateConnectInitializationUrl(connectConfigurationLink, bankID)
    }

    @VisibleForTesting
    fun connect(connection: InternalDapiConnection) {
        // Loading stores the pending connection, Error clears it and fires failure, and Success
        // only caches it; success is reported later, after the metadata request completes.
        viewModelScope.launch {
            val flow = networkingSource.exchangeToken(
                connection.userID,
                connection.connectionID,
                connection.accessCode,
                connection.tokenID
            ).flowOn(Dispatchers.IO)

            flow.collect {
                if (it is Resource.Error) {
                    _state.value = DapiConnectionState(false, false, false, null, it.error)
                    // Assumes an Error resource always carries an error; a null one throws here.
                    fireOnConnectionFailureCallback(it.error!!, connection.bankID)
                } else if (it is Resource.Loading) {
                    _state.value = DapiConnectionState(true, false, false, connection, null)
                } else if (it is Resource.Success) {
                    // The metadata request is queued only after the cache write succeeds; a cache
                    // failure ends the flow with a failure callback.
                    connectionCacheSource.insertOrReinsert(connection, viewModelScope, {
                        enqueueMetadata(getMetadataRequest(connection))
                    }) { error ->
                        _state.value = DapiConnectionState(false, false, false, null, error)
                        fireOnConnectionFailureCallback(error, connection.bankID)
                    }
                }
            }
        }
    }

    /**
     * On success the same connection object gets swift code and country, is cached again, and only
     * then is the public connection sent to the host app; any failure clears the connection from
     * state and reports the connection's bank ID.
     */
    private fun getMetadataRequest(connection: InternalDapiConnection) = AccountsMetaDataRequest(
        connection,
        viewModelScope,
        networkingSource,
        onSuccess = { accountsMetaDataDto ->
            connection.swiftCode = accountsMetaDataDto.accountsMetadata.swiftCode
            connection.country = accountsMetaDataDto.accountsMetadata.country?.code
            connectionCacheSource.insertOrReinsert(connection, viewModelScope, {
                val publicConnection = connection.generatePublicConnection()
                _state.value = DapiConnectionState(false, false, false, connection, null)
                fireOnConnectionSuccessfulCallback(publicConnection)
            }) { error ->
                _state.value = DapiConnectionState(false, false, false, null, error)
                fireOnConnectionFailureCallback(error, connection.bankID)
            }
        },
        onFailure = { error ->
            _state.value = DapiConnectionState(false, false, false, null, error)
            fireOnConnectionFailureCallback(error, connection.bankID)
        }
    )

    private fun fireOnConnectionSuccessfulCallback(connection: DapiConnection) {
        // Runs on the main dispatcher so host listeners are called on the UI thread whatever
        // thread the cache or network callback used; both the listener and the callback are
        // notified when set.
        viewModelScope.launch(Dispatchers.Main) {
            Dapi.connectListener?.onConnectionSuccessful(connection)
            Dapi.connectCallback?.onConnectionSuccessful(DapiConnectResult.Success(connection))
        }
    }

    private fun fireOnConnectionFailureCallback(error: DapiError, bankID: String?) {
        viewModelScope.launch(Dispatchers.Main) {
            Dapi.connectListener?.onConnectionFailure(error, bankID)
            Dapi.connectCallback?.onConnectionFailure(DapiConnectResult.Error(error, bankID))
        }
    }

    private fun enqueueMetadata(request: AccountsMetaDataRequest) {
        // The processor decides when the request runs; this view model only hands it over.
        networkingQueueProcessor.enqueue(request)
    }

    val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Returning true stops the WebView's default handling for every link: legal-page links
            // only change state, and any other link is loaded in this same view.
            request?.let {
                val url = it.url.toString()
                if (url.contains(NetworkingConstants.DAPI_LEGAL_PATH)) {
                    _state.value = DapiConnectionState(false, true)
                } else {
                    // Assumes the WebView is never null here.
                    view!!.loadUrl(it.url.toString())
                }
            }
            return true
        }

        @SuppressLint("SetTextI18n")
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)

            // The connect page reports its result by changing its URL, so the path's last segment
            // (success, error or exit) decides the branch below.
            val parsedUri = Uri.parse(url)
            // The first history update after a loading state runs the host's hook and resets the
            // state, so the hook fires once per loading phase.
            if (_state.value.isLoading) {
                onConnectLoaded()
                _state.value = DapiConnectionState(false)
            }

            // Pages from any other origin never trigger success, error or exit, even when their
            // path ends in one of those words.
            val fromConnect = isConnectOrigin(parsedUri)

            if (fromConnect && parsedUri.lastPathSegment == "success") {
                val connection = getConnectionDetails(parsedUri)
                // A success URL missing a required parameter fails with INVALID_CONNECTION and the
                // stored bank ID; the state is left as it was.
                if (connection == null) {
                    val dapiError = DapiError(
                        type = "INVALID_CONNECTION",
                        message = "Invalid connection parameters",
                        localizedMessage = "Invalid connection parameters"
                    )
                    fireOnConnectionFailureCallback(dapiError, bankID)
                } else {
                    connect(connection)
                }
            }

            // The error page also runs the loaded hook before the error state replaces the page.
            if (fromConnect && parsedUri.lastPathSegment == "error") {
                onConnectLoaded()
                _state.value = DapiConnectionState(false)
                processConnectionError(parsedUri)
            }

            // Exit is handled regardless of the loading state and always ends with the exit state
            // set.
            if (fromConnect && parsedUri.lastPathSegment == "exit") {
                exit(parsedUri)
            }
        }
    }

    /**
     * Collects the first value of each query parameter; message, full name and logo values are URL-decoded.
     */
    private fun parseConnectUriData(uri: Uri): HashMap<String, String> {
        val data: HashMap<String, String> = hashMapOf()
        val availableQueries = uri.queryParameterNames
        availableQueries.forEach { query ->
            uri.getQueryParameters(query).firstOrNull()?.let {
                // Only the first value of a repeated parameter is kept, so "?a=1&a=2" yields "1".
                when (query) {
                    "msg",
                    "miniLogoPng",
                    "halfLogoPng",
                    "fullLogoPng",
                    "fullName" -> data[query] =
                        URLDecoder.decode(uri.getQueryParameters(query).first(), "UTF-8")
                    else -> data[query] = uri.getQueryParameters(query).first()
                }
            }
        }
        return data
    }

    private fun getConnectionDetails(parsedUri: Uri): InternalDapiConnection? {
        val parsedData = parseConnectUriData(parsedUri)

        // "color" holds a JSON object; when it is absent Gson returns null and both colors fall
        // back to defaults, while malformed JSON makes Gson throw.
        val uiConfigsMap = Gson().fromJson(
            parsedData["color"],
            Map::class.java
        ) as Map<*, *>?
        val userSecret = parsedData["userSecret"]
        val tokenID = parsedData["tokenID"]
        val userID = parsedData["userID"]
        val accessCode = parsedData["accessCode"]
        val connectionID = parsedData["connectionID"]
        // The success URL uses the key "bankId", while the error URL is read with "bankID". Keys
        // are case-sensitive. Without it, the bank the page was opened for is taken.
        val bankID = parsedData["bankId"] ?: this.bankID
        val fullLogo = parsedData["fullLogoPng"]
        val halfLogo = parsedData["halfLogoPng"]
        val miniLogo = parsedData["miniLogoPng"]
        // Values are stringified as parsed, so a JSON string "#FFFFFF" stays "#FFFFFF".
        val primaryColor = uiConfigsMap?.get("primaryColor")?.toString()
        val secondaryColor = uiConfigsMap?.get("secondaryColor")?.toString()
        val shortBankName = parsedData["name"]
        val fullBankName = parsedData["fullName"]

        // These six fields and a bank ID are required. Logos, colors and the full name are
        // optional.
        return if (
            connectionID == null ||
            accessCode == null ||
            tokenID == null ||
            userID == null ||
            userSecret == null ||
            shortBankName == null ||
            bankID == null
        )
            // Null makes the caller fire the INVALID_CONNECTION failure instead of connecting.
            null
        else
            InternalDapiConnection.createDemoConnection(
                clientUserID = InternalDapiConnection.fullClientUserID(),
                connectionID = connectionID,
                accessCode = accessCode,
                tokenID = tokenID,
                userID = userID,
                userSecret = userSecret,
                bankID = bankID,
                fullLogo = fullLogo,
                halfLogo = halfLogo,
                miniLogo = miniLogo,
                primaryColor = primaryColor ?: "#21272F",
                secondaryColor = secondaryColor ?: "#3A74CE",
                shortBankName = shortBankName,
                fullBankName = fullBankName ?: shortBankName
            )
    }

    /**
     * Set by the UI; the default does nothing. Called on the first history update after loading
     * and on the error page.
     */
    var onConnectLoaded: () -> Unit = {}

    private fun processConnectionError(parsedUri: Uri) {
        val parsedData = parseConnectUriData(parsedUri)
        val bankID = parsedData["bankID"]
        val errorCode = parsedData["type"]
        // A missing msg becomes the text "null", so an absent message with bankID "B1" gives "null
        // for bankID B1", while msg "Bad login" gives "Bad login for bankID B1".
        val errorMessage = parsedData["msg"] + " for bankID $bankID"
        val dapiError = DapiError(
            type = errorCode,
            message = errorMessage,
            localizedMessage = errorMessage
        )
        // The error takes the page's place, on the result card.
        _state.value = DapiConnectionState(false, error = dapiError)
        // Unlike a success, the bank ID here comes only from the URL; the stored one is not used
        // as a fallback.
        fireOnConnectionFailureCallback(dapiError, bankID)
    }

    private fun exit(parsedUri: Uri) {
        val parsedData = parseConnectUriData(parsedUri)
        // A bank request is reported only when both bankName and iban are present; otherwise the
        // flow just exits.
        val bankName = parsedData["bankName"]
        val iban = parsedData["iban"]
        if (bankName != null && iban != null) {
            Dapi.connectListener?.onBankRequest(bankName, iban)
            Dapi.connectCallback?.onBankRequest(DapiConnectResult.BankRequest(bankName, iban))
        }
        _state.value = DapiConnectionState(false, false, true, null, null)
    }

    private fun generateConnectInitializationUrl(
        configurationOptions: HashMap<String, String>,
        bankID: String?
    ): Uri {
        // Countries set in the SDK configuration take precedence; null or empty falls back to the
        // app config, and if both are null Gson writes the string "null".
        val allowedCountries = if (Dapi.configurations.countries.isNullOrEmpty()) {
            Dapi.appConfig?.countries?.toTypedArray()
        } else {
            Dapi.configurations.countries
        }

        // isMobile is the inverse of showCloseButton, and environment is the enum name lowercased
        // with the default locale.
        val uriBuilder = Uri.parse(configurationOptions["baseUrl"]).buildUpon()
            .appendQueryParameter("isWebview", "true")
            .appendQueryParameter(
                "environment",
                Dapi.configurations.environment.name.lowercase(Locale.getDefault())
            )
            .appendQueryParameter("showLogo", Dapi.configurations.showLogos.toString())
            .appendQueryParameter(
                "isExperimental",
                Dapi.configurations.showExperimentalBanks.toString()
            )
            .appendQueryParameter("isMobile", (!Dapi.configurations.showCloseButton).toString())
            .appendQueryParameter("countries", Gson().toJson(allowedCountries))

        // Without a bank ID the page opens with no bank preselected.
        if (bankID != null) {
            uriBuilder.appendQueryParameter("bankID", bankID)
        }

        // After baseUrl is removed, only appKey remains, so HashMap iteration order does not
        // change the URL.
        configurationOptions
            .filter { it.key != "baseUrl" }
            .forEach { (key, value) ->
                uriBuilder.appendQueryParameter(key, value)
            }

        return uriBuilder.build()
    }

}
