/*
 * Hosts the bank connect flow. On create it sets the connect navigation graph and registers as
 * DapiProcessor's finish listener, so processor code can close the screen through finishActivity.
 * The shared companion connection decides in onDestroy whether the connect listener hears
 * onDismissed.
 */
package co.selnotix.connect.components.connect.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.base.DapiProcessor
import co.selnotix.connect.data.models.InternalDapiConnection

internal class DapiConnectActivity : AppCompatActivity(),
    DapiProcessor.FinishConnectActivityListener {

    private val navController: NavController by lazy {
            Navigation.findNavController(this, R.id.connect_web_nav_host_fragment)
    }

    companion object {
        /**
         * Shared across instances; onDestroy of a finishing screen treats null as the user dismissing the flow.
         */
        var connection: InternalDapiConnection? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dapi_connect)
        // No start arguments are passed, so the graph opens its start destination with empty
        // arguments.
        navController.setGraph(R.navigation.connect_nav_graph)
        // DapiProcessor holds a single listener, so the latest created instance is the one it
        // finishes.
        DapiProcessor.finishConnectActivityListener = this
    }

    /**
     * Finishing this way still passes through onDestroy, which reports a dismissal if connection
     * is null.
     */
    override fun finishActivity() = finish()

    override fun onDestroy() {
        super.onDestroy()
        DapiProcessor.finishConnectActivityListener = null
        if (isFinishing && connection == null) Dapi.connectListener?.onDismissed()
    }
}
