/*
 * Runs the MFA step: it reads the bank details, request body and input fields from the launch
 * intent, shows MFAScreen, and reports the result through the static mfaCallback, either as
 * confirmed answers or as a USER_CANCELLED error. onCreate publishes the activity as interactor
 * and installs an MfaContainer before composing, because the lazy viewModel is created from that
 * container; onDestroy clears both. isComplete ensures that a finish through confirm, cancel or
 * dismiss is not followed by a second cancellation from onDestroy.
 */
package co.selnotix.connect.presentation.mfa

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiLanguage
import co.selnotix.connect.data.models.dto.DapiUserInputs
import co.selnotix.connect.di.containers.MfaContainer
import co.selnotix.connect.presentation.common.components.setAppLocale
import co.selnotix.connect.presentation.theme.DapiConnectTheme
import co.selnotix.connect.presentation.theme.sdkColors
import java.util.Locale

@Suppress("UNCHECKED_CAST")
public class DapiMfaActivity : ComponentActivity(), MFAInteractionSource {

    /**
     * applyExtras fills these fields from RESUME_JOB_BUNDLE before setContent runs; reading a
     * lateinit field before that throws.
     */
    @VisibleForTesting
    public lateinit var mfaUserInputsList: List<DapiUserInputs>
    @VisibleForTesting
    public var bankShortName: String? = null
    @VisibleForTesting
    public lateinit var body: HashMap<String, Any?>
    @VisibleForTesting
    public var bankID: String? = null
    @VisibleForTesting
    public var fullLogo: String? = null
    @VisibleForTesting
    public var primaryColor: String? = null
    @VisibleForTesting
    public var secondaryColor: String? = null

    /**
     * This is resolved on first use inside setContent, after onCreate has installed the container;
     * without an injector it stays null, and the !! there then throws.
     */
    private val viewModel: DapiMfaViewModel? by lazy {
        Dapi.injector?.mfaContainer?.createMfaViewModel()
    }

    private var isComplete = false

    /**
     * Only DapiLanguage.AR selects Arabic resources; every other language setting falls back to
     * English.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            ContextWrapper(
                newBase.setAppLocale(
                    language = if (Dapi.configurations.language == DapiLanguage.AR) "ar" else "en",
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interactor = this
        // This must run before setContent so that the lazy viewModel finds this container.
        Dapi.injector?.mfaContainer = MfaContainer(this)
        applyExtras()

        setContent {
            DapiConnectTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.sdkColors.background
                ) {
                    MFAScreen(
                        viewModel = viewModel!!,
                        bankID = bankID!!,
                        userInputs = mfaUserInputsList,
                        logo = fullLogo,
                        primaryColor = primaryColor,
                        secondaryColor = secondaryColor,
                        onBackPressed = { onBackPressed() },
                        onAnswered = { confirm(it) }
                    )
                }
            }
        }
    }

    /**
     * super may finish the activity; cancel then marks it complete, so onDestroy does not report a
     * second time.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This covers destruction with no answer given and reports a single cancellation.
        if (!isComplete) {
            cancel()
        }
        Dapi.injector?.mfaContainer = null
        interactor = null
    }

    /**
     * Called from outside through interactor; it reports the cancellation first, then closes the
     * activity.
     */
    override fun dismiss() {
        cancel()
        finish()
    }

    private fun confirm(userInputs: List<DapiUserInputs>) {
        mfaCallback?.confirmed(userInputs = userInputs)
        isComplete = true
        finish()
    }

    /**
     * This sets isComplete even when no callback is registered.
     */
    private fun cancel() {
        isComplete = true
        mfaCallback?.let { callback ->
            // The error carries both the English and the localized cancellation message
            val localizedMessage = getString(R.string.co_selnotix_mfa_mfa_was_cancelled)
            val englishMessage = Dapi.injector!!.getLocaleStringResource(
                locale = Locale("en"),
                resId = R.string.co_selnotix_mfa_mfa_was_cancelled
            )
            // message gets the English text and localizedMessage the text in the current locale.
            callback.cancelled(
                DapiError(
                    type = "USER_CANCELLED",
                    message = englishMessage,
                    localizedMessage = localizedMessage
                )
            )
        }
    }

    /**
     * Every bundle entry is required: a missing bundle or entry throws on !!, and a wrong type
     * throws on the casts.
     */
    private fun applyExtras() {
        intent ?: return
        val jobBundle = intent.getBundleExtra("RESUME_JOB_BUNDLE")!!
        jobBundle.getSerializable("MFA_BODY")!!.let { mfaBody ->
            mfaBody as HashMap<String, String>
            bankShortName = mfaBody["shortBankName"]
            fullLogo = mfaBody["fullLogo"]
            primaryColor = mfaBody["primaryColor"]
            secondaryColor = mfaBody["secondaryColor"]
        }
        body = jobBundle.getSerializable("REQUEST_BODY_MAP")!! as HashMap<String, Any?>
        // A missing or non-string bankID throws here.
        bankID = body["bankID"] as String
        mfaUserInputsList = jobBundle.getSerializable("MFA_USER_INPUTS")!! as MutableList<DapiUserInputs>
    }

    /**
     * These fields are static, so the callback must be set before launch and outlives each
     * activity instance; interactor is cleared on destroy.
     */
    public companion object {
        public var mfaCallback: MfaCallback? = null
        public var interactor: MFAInteractionSource? = null
    }

    public interface MfaCallback {
        public fun confirmed(userInputs: List<DapiUserInputs>)
        public fun cancelled(error: DapiError)
    }

}
