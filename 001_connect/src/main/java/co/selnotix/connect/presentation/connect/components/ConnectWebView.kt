/*
 * Hosts a WebView in Compose that loads the view model's connect URL for the optional bank ID,
 * with JavaScript enabled and caching off. The view is built once in factory. Each update pass
 * replaces viewModel.onConnectLoaded with a callback that makes this WebView visible, so the view
 * model, through its WebViewClient, decides when the page appears.
 */
package co.selnotix.connect.presentation.connect.components

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView

import co.selnotix.connect.presentation.connect.DapiConnectViewModel

@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun ConnectWebView(
    bankID: String?,
    viewModel: DapiConnectViewModel,
    loading: Boolean,
) {
    // loading is read only when factory first creates the view, so later changes to it do not
    // alter visibility; only onConnectLoaded can reveal the view.
    AndroidView(
        modifier = Modifier
            .fillMaxSize()
            .testTag("ConnectWebView"),
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // Stays hidden while loading; shown once the connect page reports it has loaded
                visibility = if (loading) View.INVISIBLE else View.VISIBLE
                webViewClient = viewModel.webViewClient
                settings.javaScriptEnabled = true
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                loadUrl(viewModel.getConnectUrl(bankID).toString())
            }
        },
        update = { webView ->
            viewModel.onConnectLoaded = {
                webView?.visibility = View.VISIBLE
            }
        }
    )
}
