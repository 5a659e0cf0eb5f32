/*
 * Hosts a web-based bank connection flow inside a WebView and turns its navigation events into
 * native callbacks. When the view is created, it reads an optional bank ID argument, builds a
 * start URL from the global configuration, loads it, and starts watching the view model's
 * token-exchange result. The WebView client inspects every visited URL; a last path segment of
 * "success", "error" or "exit" leads to connect, returnError or exit, each of which reads the
 * URL's query parameters through parseConnectUriData. A successful connection is stored on the
 * activity's static connection field and handed to the view model, whose exchange-token LiveData
 * then either finishes the activity or shows the error screen.
 */
package co.selnotix.connect.components.connect.ui.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import co.selnotix.connect.R
import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.components.connect.ui.DapiConnectActivity
import co.selnotix.connect.components.connect.ui.DapiConnectViewModel
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.databinding.FragmentConnectBinding
import co.selnotix.connect.di.Injector
import co.selnotix.connect.utils.helpers.createDemoConnection
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.livedata.StateData
import com.google.gson.Gson
import java.net.URLDecoder

internal class FragmentConnect : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the UI helpers reach it through safe
     * calls, so they do nothing once the view is gone.
     */
    private var _binding: FragmentConnectBinding? = null
    private val binding get() = _binding
    private var bankID: String? = null
    /**
     * Built from the host activity rather than this fragment, and only on first use, which must
     * come after the fragment is attached.
     */
    private val mDapiConnectViewModel:
            DapiConnectViewModel by lazy { Injector.injectConnectViewModel(requireActivity()) }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        _binding = FragmentConnectBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initializeConnect, because generateConnectInitializationUrl reads the
        // bankID set here.
        applyExtras()
        initializeConnect()
        observeExchangeTokenLiveData()
    }

    private fun observeExchangeTokenLiveData() {
        val exchangeTokenLiveData = mDapiConnectViewModel.exchangeTokenLiveData

        // Observing with viewLifecycleOwner removes the observer together with the view, so it
        // never touches a null binding.
        exchangeTokenLiveData.observe(viewLifecycleOwner) {
            when (it.status) {

                StateData.DataStatus.SUCCESS -> {
                    requireActivity().finish()
                }

                StateData.DataStatus.ERROR -> {
                    val error = it.error
                    showError(error?.message)
                }
                else -> {}
            }
        }
    }

    /**
     * Reuses the loader container as an error screen: the icon and message are shown in place of
     * the animation and its caption.
     */
    private fun showError(message: String?) {
        binding?.wvConnect?.hide()
        binding?.clConnectLoader?.show()
        binding?.lottieConnectLoader?.hide()
        binding?.tvAnimationText?.hide()
        binding?.ivError?.show()
        binding?.tvErrorMsg?.show()
        binding?.ivError?.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.MULTIPLY)
        binding?.tvErrorMsg?.text = message
    }

    @SuppressLint("SetJavaScriptEnabled", "DefaultLocale")
    private fun initializeConnect() {
        // The baseUrl entry comes from manifest metadata when present, otherwise the built-in
        // default; it becomes the URL itself rather than a query parameter.
        val connectConfigurationLink = hashMapOf(
                "appKey" to Dapi.appKey!!,
                "showLogo" to Dapi.configurations.showLogos.toString(),
                "isExperimental" to Dapi.configurations.showExperimentalBanks.toString(),
                "baseUrl" to (Dapi.injector?.metaData?.getString(NetworkingConstants.CONNECT_BASE_URL_KEY)
                        ?: NetworkingConstants.CONNECT_V3_BASE_URL_VALUE),
                "environment" to Dapi.configurations.environment.name.lowercase(),
        )

        val connectUrl = generateConnectInitializationUrl(connectConfigurationLink)

        val webSettings: WebSettings? = binding?.wvConnect?.settings
        // The web flow needs JavaScript and DOM storage; LOAD_NO_CACHE makes every load fetch
        // fresh content.
        webSettings?.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        // Remote WebView debugging follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled(requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // The client is installed before loadUrl so that the first navigation is already
        // intercepted.
        setupConnectWebClient()
        loadConnect(connectUrl)
    }

    private fun setupConnectWebClient() {
        binding?.wvConnect?.apply {
            webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                ): Boolean {
                    // Every navigation returns true, so the WebView never loads it by itself; URLs
                    // containing the legal path open in an external viewer, and all others are
                    // reloaded in this WebView.
                    request?.let {
                        val requestUrl = it.url.toString()
                        if (requestUrl.contains("selnotix.co/legal")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.selnotix.co/legal"))
                            startActivity(intent)

                        } else {
                            view!!.loadUrl(request.url.toString())
                        }
                    }
                    return true
                }

                @SuppressLint("SetTextI18n")
                override fun doUpdateVisitedHistory(
                        view: WebView?,
                        url: String?,
                        isReload: Boolean
                ) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    val uri = Uri.parse(url)

                    // Any history update while the loader is visible switches back to the web
                    // view; for a success URL, showPostSuccessfulConnectionLoading runs
                    // afterwards, so the loader still ends up on screen.
                    val connectShown = binding?.clConnectLoader?.visibility == View.VISIBLE
                    if (connectShown) {
                        showConnect()
                    }
                    // The three checks are independent and match only the final path segment, so
                    // ".../success?tokenID=…" triggers connect regardless of its query.
                    if (uri.lastPathSegment == "success") {
                        connect(uri)
                        showPostSuccessfulConnectionLoading()
                    }
                    if (uri.lastPathSegment == "error") {
                        returnError(uri)
                    }
                    if (uri.lastPathSegment == "exit") {
                        exit(uri)
                    }
                }
            }
        }
    }

    /**
     * The bank request callback fires only when both bankName and iban are present, while the
     * activity is finished either way.
     */
    private fun exit(uri: Uri) {
        val data = parseConnectUriData(uri)
        val bankName = data["bankName"]
        val iban = data["iban"]
        iban?.let {
            bankName?.let {
                Dapi.connectListener?.onBankRequest(bankName, iban)
            }
        }
        requireActivity().finish()
    }

    /**
     * Reports the failure but keeps the web view open. For example, msg "Timeout" with bankID "B1"
     * gives the message "Timeout for bankID B1", and a missing value prints as "null".
     */
    private fun returnError(uri: Uri) {
        val data = parseConnectUriData(uri)
        val bankID = data["bankID"]
        val type = data["type"]
        val msg = data["msg"]
        val dapiError = DapiError(
                type = type,
                message = "$msg for bankID $bankID",
                localizedMessage = "$msg for bankID $bankID"
        )
        mDapiConnectViewModel.fireOnConnectionFailureCallback(dapiError, bankID)
        Log.e("DapiError", dapiError.toString())

    }

    private fun showConnect() {
        binding?.clConnectLoader?.hide()
        binding?.wvConnect?.show()
    }

    /**
     * The "color" parameter holds a JSON object that Gson parses into a Map. A missing
     * primaryColor or secondaryColor key becomes the string "null". The bank ID is read from
     * "bankId" here, unlike "bankID" in returnError.
     */
    private fun connect(uri: Uri) {
        val data = parseConnectUriData(uri)
        val color = data["color"]
        val colorMap = Gson().fromJson(color, Map::class.java)
        val userSecret = data["userSecret"]
        val tokenID = data["tokenID"]
        val userID = data["userID"]
        val accessCode = data["accessCode"]
        val connectionID = data["connectionID"]
        val bankID = data["bankId"]
        val fullLogo = data["fullLogoPng"]
        val halfLogo = data["halfLogoPng"]
        val miniLogo = data["miniLogoPng"]
        val primaryColor = colorMap["primaryColor"].toString()
        val secondaryColor = colorMap["secondaryColor"].toString()
        val shortBankName = data["name"]
        val fullBankName = data["fullName"]

        // Stored on the activity before the view model is called, because the metadata request
        // below is built from this same stored connection.
        DapiConnectActivity.connection = createDemoConnection(
                clientUserID = InternalDapiConnection.fullClientUserID(),
                connectionID = connectionID!!,
                accessCode = accessCode!!,
                tokenID = tokenID!!,
                userID = userID!!,
                userSecret = userSecret!!,
                bankID = bankID!!,
                fullLogo = fullLogo,
                halfLogo = halfLogo,
                miniLogo = miniLogo,
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                shortBankName = shortBankName!!,
                fullBankName = fullBankName!!
        )

        mDapiConnectViewModel.connect(
                metadataRequest = mDapiConnectViewModel.getMetadataRequest(
                        DapiConnectActivity.connection!!,
                        userSecret!!
                ),
                userSecret = userSecret
        )
    }

    /**
     * Replaces the web view with the loading animation and the configured caption, and hides any
     * earlier error.
     */
    private fun showPostSuccessfulConnectionLoading() {
        binding?.wvConnect?.hide()
        binding?.clConnectLoader?.show()
        binding?.lottieConnectLoader?.show()
        binding?.tvAnimationText?.show()
        binding?.tvAnimationText?.text = Dapi.configurations.postSuccessfulConnectionLoadingText
        binding?.ivError?.hide()
        binding?.tvErrorMsg?.hide()
    }

    private fun loadConnect(connectUrl: Uri) {
        binding?.wvConnect?.loadUrl(connectUrl.toString())
    }

    private fun generateConnectInitializationUrl(configurationOptions: HashMap<String, String>): Uri {

        // Explicitly configured countries take priority; otherwise the app config's list is used,
        // and if that is also null, Gson writes "null".
        val countries =
                if (Dapi.configurations.countries.isNullOrEmpty()) {
                    Dapi.appConfig?.countries?.toTypedArray()
                } else {
                    Dapi.configurations.countries
                }

        val uriBuilder = Uri.parse(configurationOptions["baseUrl"]).buildUpon()
                .appendQueryParameter("isWebview", "true")
                .appendQueryParameter(
                        "isMobile",
                        Dapi.configurations.showCloseButton.not().toString()
                )
                .appendQueryParameter(
                        "countries",
                        Gson().toJson(countries)
                )

        // The bankID parameter is added only when the fragment was opened with a BANK_ID argument.
        bankID?.let { uriBuilder.appendQueryParameter("bankID", it) }
        // HashMap iteration order is unspecified, so the order of these parameters may vary
        // between runs; baseUrl is skipped because it is already the URL's base.
        configurationOptions.keys.forEach {
            if (it != "baseUrl") {
                uriBuilder.appendQueryParameter(it, configurationOptions[it])
            }
        }
        return uriBuilder.build()
    }

    private fun parseConnectUriData(uri: Uri): HashMap<String, String> {
        val data = HashMap<String, String>()
        //get query parameters
        for (name in uri.queryParameterNames) {
            val values = uri.getQueryParameters(name)
            // Only the first value of a repeated parameter is kept, and names with no value are
            // left out of the map.
            values.firstOrNull()?.let {
                if (name == "fullLogoPng" || name == "halfLogoPng" ||
                        name == "miniLogoPng" || name == "fullName" ||
                        name == "msg"
                ) {
                    // getQueryParameters has already decoded the value once, so these fields are
                    // decoded a second time; "%2520" becomes "%20" and then a space, and a literal
                    // "+" also turns into a space.
                    val decodedString = URLDecoder.decode(values.first(), "UTF-8")
                    data[name] = decodedString
                } else {
                    data[name] = it
                }

            }
        }

        return data
    }

    fun applyExtras() {
        // requireArguments throws if the fragment has no arguments bundle; a missing BANK_ID key
        // simply leaves bankID null.
        val bundle = requireArguments()
        bankID = bundle.getString("BANK_ID")
    }
}
