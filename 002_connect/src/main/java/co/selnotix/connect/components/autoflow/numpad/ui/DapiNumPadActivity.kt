package co.selnotix.connect.components.autoflow.numpad.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.mfa.ui.fragments.FragmentResult

/**
 * Hosts the numpad navigation graph and tells Dapi.transferListener when the user leaves without a
 * result.
 */
class DapiNumPadActivity : AppCompatActivity(), FragmentResult.Companion.ResultClosureListener {

    private val navController: NavController by lazy {
        Navigation.findNavController(this, R.id.numpad_nav_host_fragment)
    }

    private lateinit var account: Accounts.DapiAccount
    private lateinit var beneficiary: DapiBeneficiary
    private lateinit var connection: InternalDapiConnection
    private var remark: String? = null

    private var isDismissedOnResult = false
    private var isAccountsActivityInBackStack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dapi_num_pad)
        FragmentResult.addResultClosureListener(this)
        // Must run before setNavigationGraph, which reads the lateinit fields; a missing account,
        // beneficiary or connection extra makes the cast throw.
        applyExtras()
        setNavigationGraph()
    }

    private fun setNavigationGraph() {
        val bundle = Bundle().apply {
            putString("REMARK", remark)
            putSerializable("ACCOUNT", account)
            putSerializable("BENEFICIARY", beneficiary)
            putSerializable("DAPI_CONNECTION", connection)
        }
        // These keys are the arguments the numpad graph's start destination receives.
        navController.setGraph(R.navigation.numpad_nav_graph, bundle)
    }

    private fun applyExtras() {
        intent?.apply {
            account = getSerializableExtra("ACCOUNT") as Accounts.DapiAccount
            beneficiary = getSerializableExtra("BENEFICIARY") as DapiBeneficiary
            connection = getSerializableExtra("DAPI_CONNECTION") as InternalDapiConnection
            remark = getStringExtra("REMARK")
            isAccountsActivityInBackStack = getBooleanExtra("IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK", false)
        }

    }

    override fun onClosed() {
        // Set before finish so onDestroy does not also report the UI as dismissed.
        isDismissedOnResult = true
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissal is reported only when neither a result closed the screen nor the accounts
        // activity is still in the back stack.
        if (!isDismissedOnResult && !isAccountsActivityInBackStack) Dapi.transferListener?.onUiDismissed()
        // Unregisters from the shared listener list so this finished activity is not kept.
        FragmentResult.removeResultClosureListener(this)
    }
}
