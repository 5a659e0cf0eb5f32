/*
 * Hosts the Compose connect screen. onCreate registers this activity as the static interactor and
 * installs a ConnectContainer from the running injector. It then reads the bank id and sets
 * ConnectScreen, whose finish and legal-page callbacks route back to this activity. onDestroy
 * clears both the container and the interactor. Back, dismiss and the screen's onFinish all go
 * through finishConnect, which finishes the activity only once. When no connection was made,
 * finishConnect also reports a dismissal to the connect callback and the listener.
 */
package co.selnotix.connect.presentation.connect

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import co.selnotix.connect.common.constants.BundleConstants
import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiLanguage
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.di.containers.ConnectContainer
import co.selnotix.connect.presentation.common.components.setAppLocale
import co.selnotix.connect.presentation.theme.DapiConnectTheme
import co.selnotix.connect.presentation.theme.sdkColors

/**
 * Implements ConnectInteractionSource so that code outside the activity can close it through
 * dismiss.
 */
internal class DapiConnectActivity : ComponentActivity(), ConnectInteractionSource {

    /**
     * Filled from the intent in onCreate; it is null when the extra is absent or was put as null.
     */
    @VisibleForTesting
    var bankID: String? = null

    /**
     * Lazy, so the container installed in onCreate exists before the first read. This is null if
     * no injector is set, and the screen then fails on the non-null assertion.
     */
    private val viewModel: DapiConnectViewModel? by lazy {
        Dapi.injector?.connectContainer?.createConnectViewModel()
    }

    /**
     * Set on the first finishConnect call and never reset.
     */
    private var isFinished = false

    // The legal page request last opened, so that it is opened once however often it is composed.
    private var openedLegalPageRequest: DapiConnectionState? = null

    /**
     * Arabic is used only for the AR language setting. Every other value falls back to English.
     */
    override fun attachBaseContext(newBase: Context) {
        // The localized context is wrapped before the activity attaches, so every resource this
        // activity loads uses the SDK language.
        super.attachBaseContext(
            ContextWrapper(newBase.setAppLocale(if (Dapi.configurations.language == DapiLanguage.AR) "ar" else "en"))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // interactor is set first, so dismiss can reach this activity as soon as it is created.
        super.onCreate(savedInstanceState)
        // The container must be set before setContent first touches viewModel.
        interactor = this
        // With no injector, no container is installed and viewModel stays null.
        Dapi.injector?.let {
            it.connectContainer = ConnectContainer(
                activity = this,
                networkingSource = it.injectNetworkingSource(),
                networkingQueueProcessor = it.injectNetworkingQueueProcessor(),
                connectionCacheSource = it.injectDapiConnectionCacheSource()
            )
        }
        bankID = intent?.getStringExtra(BundleConstants.BANK_ID)

        setContent {
            DapiConnectTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.sdkColors.background
                ) {
                    // ConnectScreen receives the view model through a non-null assertion, so
                    // composition throws if no container was installed.
                    ConnectScreen(
                        viewModel = viewModel!!,
                        bankID = bankID,
                        onFinish = { finishConnect(it) },
                        onLegalPageRequest = { openLegalPage() }
                    )
                }
            }
        }
    }

    /**
     * Back closes the screen without a result.
     */
    override fun onBackPressed() {
        // super is not called; back always goes through finishConnect, which calls finish itself.
        finishConnect(null)
    }

    override fun onDestroy() {
        // Both statics are cleared unconditionally, even if a newer instance of the activity has
        // already set them.
        super.onDestroy()
        // These statics would otherwise keep this destroyed activity reachable.
        Dapi.injector?.connectContainer = null
        interactor = null
    }

    override fun dismiss() {
        finishConnect(null)
    }

    /**
     * ConnectScreen calls back on every recomposition while its condition holds, so only the first
     * call finishes. Closing without a connection reports the dismissal; a connection was already
     * reported by the view model.
     */
    private fun finishConnect(connection: InternalDapiConnection?) {
        if (isFinished) return
        isFinished = true
        if (connection == null) {
            // Both the callback and the listener are told, and either one may be null.
            Dapi.connectCallback?.onDismissed()
            Dapi.connectListener?.onDismissed()
        }
        // Called on every first exit, with or without a connection.
        finish()
    }

    /**
     * The legal page opens outside the SDK. The view model keeps the same request state until
     * another one replaces it, so each request is opened once.
     */
    private fun openLegalPage() {
        // The comparison is by reference, so only a new state object counts as a new request.
        val request = viewModel!!.state.value
        if (request === openedLegalPageRequest) return
        openedLegalPageRequest = request
        // If no app can handle ACTION_VIEW, startActivity throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(NetworkingConstants.DAPI_LEGAL_URL)))
    }

    /**
     * Static, so DapiProcessor can dismiss the screen without a reference to it.
     */
    companion object {
        /**
         * Holds at most one screen; the latest onCreate wins and onDestroy clears it.
         */
        var interactor: ConnectInteractionSource? = null
    }
}
