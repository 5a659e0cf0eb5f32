/*
 * Hosts the accounts navigation flow. On creation it reads the sender connection, beneficiary,
 * amount, remark and wire flag from the launching intent and passes them to the navigation graph
 * as start arguments. While alive it is registered as a result-closure listener, so onClosed can
 * mark the dismissal as result-driven and finish. On destroy it reports a user dismissal to the
 * transfer listener only when the activity is finishing and no result closed it.
 */
package co.selnotix.connect.components.autoflow.accounts.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation

import co.selnotix.connect.R
import co.selnotix.connect.components.mfa.ui.fragments.FragmentResult.Companion.ResultClosureListener
import co.selnotix.connect.components.mfa.ui.fragments.FragmentResult.Companion.addResultClosureListener
import co.selnotix.connect.components.mfa.ui.fragments.FragmentResult.Companion.removeResultClosureListener
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.databinding.ActivityDapiAccountsBinding

import java.io.Serializable

internal class DapiAccountsActivity : AppCompatActivity(), ResultClosureListener {

    lateinit var binding: ActivityDapiAccountsBinding
    private val navController: NavController by lazy { Navigation.findNavController(this, R.id.accounts_nav_host_fragment) }
    private var senderConnection: InternalDapiConnection? = null
    private var remark: String? = null
    private var amount: Double = 0.0
    private var beneficiary: Serializable? = null
    private var isWire: Boolean = false
    // Flag which indicates if the UI is dismissed with a success or a fail operation
    private var isDismissedOnResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDapiAccountsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addResultClosureListener(this)

        // applyExtras must run before setNavigationGraph, otherwise the graph would start with a
        // null connection, zero amount and false wire flag.
        applyExtras()
        setNavigationGraph()
    }

    private fun setNavigationGraph() {
        val args = Bundle().apply {
            putSerializable("DAPI_CONNECTION", senderConnection)
            putString("REMARK", remark)
            putSerializable("BENEFICIARY", beneficiary)
            putDouble("AMOUNT", amount)
            putBoolean("IS_WIRE", isWire)
        }
        // The argument keys match the intent extra keys, so the start destination receives the
        // same values the activity was launched with.
        navController.setGraph(R.navigation.accounts_nav_graph, args)
    }

    private fun applyExtras() {
        intent.apply {
            senderConnection = getSerializableExtra("DAPI_CONNECTION") as InternalDapiConnection?
            beneficiary = getSerializableExtra("BENEFICIARY")
            // Missing extras default to an amount of 0.0 and a wire flag of false, while remark,
            // connection and beneficiary stay null.
            amount = getDoubleExtra("AMOUNT", 0.0)
            remark = getStringExtra("REMARK")
            isWire = getBooleanExtra("IS_WIRE", false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the UI was dismissed by user; a configuration change destroys without finishing
        if (isFinishing && !isDismissedOnResult) Dapi.transferListener?.onUiDismissed()
        removeResultClosureListener(this)
    }

    override fun onClosed() {
        // Set before finish, so the onDestroy that follows skips onUiDismissed.
        isDismissedOnResult = true
        finish()
    }
}
