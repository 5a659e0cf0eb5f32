/*
 * Runs the Connect web flow inside a WebView and turns its result pages into SDK actions.
 * onViewCreated builds a Connect URL from the Dapi configuration, sets up the WebView and its
 * client, loads the URL, and then observes the activity-scoped view model's exchange-token result.
 * The client reads every history update. For pages on the Connect host, a last path segment of
 * success, error or exit leads to one of three actions: the query parameters become a connection
 * that is connected through the view model, a failure is reported, or a bank request is forwarded
 * before the activity finishes. The loader container doubles as a progress panel and an error
 * panel, so both the success branch and the observer set every child's visibility explicitly.
 */
package co.selnotix.connect.components.connect.ui.fragments

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.R
import co.selnotix.connect.components.connect.ui.DapiConnectActivity
import co.selnotix.connect.components.connect.ui.DapiConnectViewModel
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.utils.helpers.createDemoConnection
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.livedata.StateData

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson

import java.net.URLDecoder

/**
 * Fragment that hosts the Dapi Connect web flow in a WebView.
 */
class FragmentConnect : Fragment() {

    // Connect view Model Instance
    private val mDapiConnectViewModel: DapiConnectViewModel by lazy {
        // Scoped to requireActivity(), so the hosting activity and its other fragments get this
        // same instance; lazy, so it is only created on first use, after the fragment is attached.
        ViewModelProvider(requireActivity()).get(DapiConnectViewModel::class.java)
    }

    // Base url of the Connect web flow
    private val mConnectBaseUrl = "https://connect.selnotix.co/v3/connection?"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_connect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps call requireView(), which only works from here on. The client is installed
        // before the URL loads, so the first navigation is already observed.
        initializeConnect()
        registerExchangeTokenFailureListener()
    }

    /**
     * Observes the exchange token live data with the view lifecycle owner:
     * finishes the activity on success and shows the error message on failure.
     */
    private fun registerExchangeTokenFailureListener() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and the
        // requireView() calls below never run without a view.
        mDapiConnectViewModel.exchangeTokenLiveData.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                StateData.DataStatus.SUCCESS -> {
                    // A successful token exchange ends the flow by finishing the hosting activity.
                    requireActivity().finish()
                }

                StateData.DataStatus.ERROR -> {
                    // hide webview
                    val webView = requireView().findViewById<WebView>(R.id.wvConnect)
                    // On error, the WebView is hidden and the loader container is reused as an
                    // error panel: its animation and text are hidden while the error image and
                    // message are shown.
                    webView.hide()

                    val connectLoader =
                        requireView().findViewById<ConstraintLayout>(R.id.clConnectLoader)
                    connectLoader.show()
                    val connectLoaderAnimation =
                        requireView().findViewById<LottieAnimationView>(R.id.connectLoader)
                    connectLoaderAnimation.hide()
                    val connectAnimationText = requireView().findViewById<TextView>(R.id.tvAnimationText)  // hide the animation text
                    connectAnimationText.hide()
                    val connectErrorImage = requireView().findViewById<ImageView>(R.id.ivError)   // show error image and Msg
                    connectErrorImage.show()
                    val connectErrorText = requireView().findViewById<TextView>(R.id.tvErrorMsg)  // show error image and Msg
                    connectErrorText.show()
                    // MULTIPLY with black tints the error image's non-transparent pixels toward
                    // black.
                    requireView().findViewById<ImageView>(R.id.ivError).setColorFilter(
                        resources.getColor(R.color.colorBlack),
                        PorterDuff.Mode.MULTIPLY
                    )
                    // A missing error leaves a null message, and TextView shows null text as
                    // empty.
                    val exchangeTokenMsg = it.error?.message   //field error msg
                    requireView().findViewById<TextView>(R.id.tvErrorMsg).text = exchangeTokenMsg
                }

                else -> {
                    // do nothing
                }
            }
        })
    }


    /**
     * The configuration map holds query values plus baseUrl, which
     * generateConnectInitializationUrl removes again. appKey is forced with !!, so opening this
     * screen before an app key is set throws. toLowerCase() uses the default locale, hence the
     * DefaultLocale suppression.
     */
    @SuppressLint("SetJavaScriptEnabled", "DefaultLocale")
    private fun initializeConnect() {

        // connect configuration
        val connectConfigurationLink = HashMap<String, String>()

        //inject the appKey into query params
        connectConfigurationLink["appKey"] = Dapi.appKey!!
        //inject the showLogos into query params
        connectConfigurationLink["showLogo"] = Dapi.configurations.showLogos.toString()
        //inject the isExperimental into query params
        connectConfigurationLink["isExperimental"] = Dapi.configurations.showExperimentalBanks.toString()
        // inject the Base url
        connectConfigurationLink["baseUrl"] = mConnectBaseUrl
        // inject the Environment name
        connectConfigurationLink["environment"] = Dapi.configurations.environment.name.toLowerCase()
        //generate url the Connect Url
        val connectUrl = generateConnectInitializationUrl(connectConfigurationLink)
        //Configure the Webview
        val webview = requireView().findViewById<WebView>(R.id.wvConnect)
        // The web flow needs JavaScript and DOM storage. LOAD_NO_CACHE makes every load fetch
        // fresh content.
        webview.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        // set webContents debugging enabled for debuggable apps only
        WebView.setWebContentsDebuggingEnabled(requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // set up web Client helper
        setupConnectWebClient()
        // load url into webView
        loadConnect(connectUrl)
    }

    private fun setupConnectWebClient() {
        // get webView
        val webview = requireView().findViewById<WebView>(R.id.wvConnect)

        webview.webViewClient = object : WebViewClient() {

            // This runs whenever the WebView updates its visited history, so each URL the web flow
            // moves to arrives here. It is the only place where results are read.
            @SuppressLint("SetTextI18n")
            override fun doUpdateVisitedHistory(webView: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(webView, url, isReload)

                // reset loading effect
                val connectLoader = requireView().findViewById<ConstraintLayout>(R.id.clConnectLoader)
                // The first history update swaps the loader for the WebView. Any later update
                // while the loader is visible, including one after the success branch shows it,
                // swaps them back the same way.
                if(connectLoader != null && connectLoader.visibility == View.VISIBLE){
                    requireView().findViewById<ConstraintLayout>(R.id.clConnectLoader)?.hide()
                    requireView().findViewById<WebView>(R.id.wvConnect)?.show()
                }

                //parse the Uri
                val urlUri = Uri.parse(url)

                // results are only taken from pages of the Connect web flow itself
                if (!isConnectOrigin(urlUri)) {
                    // Only scheme and host are checked, so the success, error and exit segments
                    // count only on the Connect host. Other pages just get the loader reset above.
                    return
                }

                // the last url segment tells the result: /success, /error or /exit
                // => check if it is the success segment
                if (urlUri.lastPathSegment == "success") {
                    // parse the uri query params
                    val catchUrlData = parseConnectUriData(urlUri)

                    // parse the color and convert it to a Map
                    val color = catchUrlData["color"]
                    // color is expected to be a JSON object, e.g.
                    // {"primaryColor":"#112233","secondaryColor":"#445566"}, which Gson reads into
                    // a Map.
                    val mapColor = Gson().fromJson(color, Map::class.java)

                    val userSecret = catchUrlData["userSecret"]

                    // Keys are matched exactly as written, case included: tokenID, userID and
                    // connectionID here, but bankId below.
                    val tokenId = catchUrlData["tokenID"]
                    val userId = catchUrlData["userID"]
                    val accessCode = catchUrlData["accessCode"]
                    val connectionId = catchUrlData["connectionID"]
                    val bankId = catchUrlData["bankId"]
                    val fullLogoPng = catchUrlData["fullLogoPng"]
                    val halfLogoPng = catchUrlData["halfLogoPng"]
                    val miniLogoPng = catchUrlData["miniLogoPng"]
                    // The string template turns each map value into text, so an absent key yields
                    // the text "null" rather than a null value.
                    val primaryColor = "${mapColor["primaryColor"]}"
                    val secondaryColor = "${mapColor["secondaryColor"]}"
                    val name = catchUrlData["name"]
                    val fullName = catchUrlData["fullName"]
                    // Every value except the colors is forced with !!. A success URL missing any
                    // of them therefore throws a NullPointerException before any connection is
                    // created or connected.
                    val clientUserId = Dapi.clientUserID

                    // prepare to verify the User
                     DapiConnectActivity.connection = createDemoConnection(
                        clientUserId!!,
                        connectionId!!,
                        accessCode!!,
                        tokenId!!,
                        userId!!,
                        bankId!!,
                        fullLogoPng!!,
                        halfLogoPng!!,
                        miniLogoPng!!,
                        primaryColor,
                        secondaryColor,
                        name!!,
                        fullName!!
                    )

                    // connect the created connection through the view model
                    mDapiConnectViewModel.connect(
                        DapiConnectActivity.connection!!,
                        userSecret!!
                    )

                    // inject loader
                    val webView = requireView().findViewById<WebView>(R.id.wvConnect)
                    // While the view model connects, the panel shows the animation and verifying
                    // text with the error views hidden. The outcome reaches the user through the
                    // exchangeTokenLiveData observer.
                    webView.hide()
                    val connectLoader =
                        requireView().findViewById<ConstraintLayout>(R.id.clConnectLoader)
                    connectLoader.show()
                    val connectLoaderAnimation =
                        requireView().findViewById<LottieAnimationView>(R.id.connectLoader)
                    connectLoaderAnimation.show()  //show Loader
                    val connectAnimationText =
                        requireView().findViewById<TextView>(R.id.tvAnimationText)
                    connectAnimationText.show()  // show the animation text
                    val connectAnimationTextMsg =
                        requireView().findViewById<TextView>(R.id.tvAnimationText)
                    connectAnimationTextMsg.text = "Verifying your account.."
                    val connectErrorImage =
                        requireView().findViewById<ImageView>(R.id.ivError)   // hide error image and Msg
                    connectErrorImage.hide()
                    val connectErrorText =
                        requireView().findViewById<TextView>(R.id.tvErrorMsg)  // hide error image and Msg
                    connectErrorText.hide()
                }

                // => check if it is the error segment
                if (urlUri.lastPathSegment == "error") {
                    // parse the uri query params
                    val catchUrlData = parseConnectUriData(urlUri)

                    // The error page carries type, msg and bankID. msg has already been
                    // URL-decoded a second time by parseConnectUriData.
                    val bankID = catchUrlData["bankID"]

                    // For example, msg "Invalid credentials" with bankID "B1" gives "Invalid
                    // credentials for bankID B1". If both are absent, the message reads "null for
                    // bankID null".
                    DapiError(
                        catchUrlData["type"],
                        "${catchUrlData["msg"]} for bankID " + bankID
                    ).apply {
                        // The failure goes to the view model together with bankID. The activity is
                        // not finished here, so the WebView stays open.
                        mDapiConnectViewModel.fireOnConnectionFailureCallback(this, bankID)
                        Log.e("DapiError", toString())
                    }
                }

                // => check if it is the exit segment
                if (urlUri.lastPathSegment == "exit") {
                    // parse the uri query params
                    val catchUrlData = parseConnectUriData(urlUri)
                    // A bank request is forwarded only when both bankName and iban are present.
                    // The activity finishes on exit either way.
                    val bankName = catchUrlData["bankName"]
                    val iban = catchUrlData["iban"]
                    if (bankName != null && iban != null) {
                        Dapi.connectListener?.onBankRequest(bankName, iban)
                    }
                    requireActivity().finish()
                }


            }
        }
    }

    /**
     * Loads the connect url into the WebView.
     *
     * @param connectUrl the connect url with the configuration as query params
     */
    private fun loadConnect(connectUrl: Uri) {
        // Loads the fully built URL, including its encoded query.
        requireView().findViewById<WebView>(R.id.wvConnect)
            .loadUrl(connectUrl.toString())
    }

    /**
     * Tells whether the given uri has the same scheme and host as the Connect base url.
     */
    private fun isConnectOrigin(uri: Uri): Boolean {
        val connectUri = Uri.parse(mConnectBaseUrl)
        return uri.scheme.equals(connectUri.scheme, ignoreCase = true) &&
                uri.host != null &&
                uri.host.equals(connectUri.host, ignoreCase = true)
    }

    /**
     *  this generate initialization Url used to load Connect
     *  @param configurationOptions this is the HashMap of configurations to be appended on Connect URI
     *  @return Uri
     *
     */
    private fun generateConnectInitializationUrl(configurationOptions: HashMap<String, String>): Uri {
        // fall back to the countries of the app config when none are configured
        val injectedCountries =
            if (Dapi.configurations.countries == null || Dapi.configurations.countries!!.isEmpty()) {
                // The fallback forces sdkVariables with !!. If appConfig or its countries are
                // null, injectedCountries stays null and Gson writes the text "null" into the
                // countries parameter.
                val countries = Dapi.sdkVariables!!.appConfig?.countries
                countries?.toTypedArray()
            } else {
                Dapi.configurations.countries
            }
        //generate url the Connect Url
        return Uri.parse(configurationOptions["baseUrl"]).buildUpon().run {
            // isMobile carries the showCloseButton setting rather than a device check.
            appendQueryParameter("isWebview", "true")
            appendQueryParameter("isMobile", Dapi.configurations.showCloseButton.toString())
            appendQueryParameter("countries", Gson().toJson(injectedCountries))
            //everything passed by configuration is appended using its key and value
            configurationOptions.filterKeys {
                // baseUrl is the address itself, so it is the only key kept out of the query.
                // HashMap iteration order is unspecified, so the order of the remaining parameters
                // may vary. appendQueryParameter encodes each key and value.
                when (it) {
                    "baseUrl" -> false
                    else -> true
                }
            }.forEach {
                appendQueryParameter(it.key, it.value)
            }
            build()
        }
    }

    /**
     *  Collects the query parameters of the given uri into a map.
     *  The values of fullName, the logo keys and msg are URL-decoded once more.
     * @param uri Uri to parse
     * @return map of the first value of each query parameter
     *
     */
    fun parseConnectUriData(uri: Uri): HashMap<String, String> {
        // Uri.getQueryParameters already returns decoded values, so the listed keys end up decoded
        // twice. For example, a raw fullName of A%2520B becomes A%20B and then A B. URLDecoder
        // also turns '+' into a space.
        val decodedQueryParams = HashMap<String, String>()
        //iterate through the query parameters
        for (authParameter in uri.queryParameterNames) {
            //get the parameter Values
            val authValues = uri.getQueryParameters(authParameter)
            //execute if the parameter values has as least 1 values
            if (authValues.firstOrNull() != null) {
                //keys other than the ones below are stored as they are
                if (authParameter != "fullName") {
                    // Together these nested checks mean "the key is none of fullName, miniLogoPng,
                    // halfLogoPng, fullLogoPng or msg". continue then skips the second decode.
                    if (authParameter != "miniLogoPng") {
                        if (authParameter != "halfLogoPng") {
                            if (authParameter != "fullLogoPng") {
                                if (authParameter != "msg") {
                                    // Only the first value of a repeated key is kept. An empty
                                    // value is stored as an empty string, since only a missing
                                    // first value is skipped.
                                    decodedQueryParams[authParameter] = authValues.first()
                                    continue
                                }
                            }
                        }
                    }
                }
                //if any data in the list of above key is found decode with UTF-8 format and append to decodeData
                decodedQueryParams[authParameter] =
                    URLDecoder.decode(
                        authValues.first(),
                        "UTF-8"
                    )
            }
        }
        // Keys absent from the URL are absent from the map, so callers' lookups for them return
        // null.
        return decodedQueryParams
    }

}
