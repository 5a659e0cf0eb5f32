/*
 * Hosts the numpad step of a transfer. It reads the account, beneficiary, connection, remark and
 * wire flag from the launching intent, copies them under the same keys into a bundle, and starts
 * the numpad navigation graph with that bundle as its start arguments. The activity registers with
 * FragmentResult on create and unregisters on destroy, so a result that closes the flow finishes
 * this screen through onClosed. If the screen finishes without such a result and the accounts
 * activity is not in the back stack, the transfer listener is told the UI was dismissed.
 */
package co.selnotix.connect.components.autoflow.numpad.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import co.selnotix.connect.R
import co.selnotix.connect.components.mfa.ui.fragments.FragmentResult
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.databinding.ActivityDapiNumPadBinding
import java.io.Serializable

internal class DapiNumPadActivity : AppCompatActivity(), FragmentResult.Companion.ResultClosureListener {

    /**
     * Resolved lazily on first use, which happens in setNavigationGraph after setContentView, so
     * the nav host view already exists.
     */
    private val navController: NavController by lazy {
        Navigation.findNavController(this, R.id.numpad_nav_host_fragment)
    }

    lateinit var binding: ActivityDapiNumPadBinding
    private lateinit var account: DapiAccountsDTO.DapiAccount
    /**
     * Kept as a plain Serializable and passed through unchanged; it stays null when the intent has
     * no beneficiary extra.
     */
    private var beneficiary: Serializable? = null
    private var isWire = false
    private lateinit var connection: InternalDapiConnection
    private var remark: String? = null

    /**
     * Set only by onClosed, so onDestroy can tell a result-driven close from a user leaving the
     * screen.
     */
    private var isDismissedOnResult = false
    /**
     * Read from the intent; when true, onDestroy never reports a dismissal.
     */
    private var isAccountsActivityInBackStack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDapiNumPadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with the removal in onDestroy.
        FragmentResult.addResultClosureListener(this)
        // Must run before setNavigationGraph, which reads the lateinit fields; a missing account or
        // connection extra makes the cast throw.
        applyExtras()
        setNavigationGraph()
    }

    private fun setNavigationGraph() {
        val bundle = Bundle().apply {
            // Keys match the intent extras read in applyExtras, so fragments in the graph see the
            // same names as the launcher used.
            putString("REMARK", remark)
            putSerializable("ACCOUNT", account)
            putSerializable("BENEFICIARY", beneficiary)
            putSerializable("DAPI_CONNECTION", connection)
            putBoolean("IS_WIRE", isWire)
        }
        navController.setGraph(R.navigation.numpad_nav_graph, bundle)
    }

    private fun applyExtras() {
        intent?.apply {
            account = getSerializableExtra("ACCOUNT") as DapiAccountsDTO.DapiAccount
            beneficiary = getSerializableExtra("BENEFICIARY")
            // A missing flag defaults to false.
            isWire = getBooleanExtra("IS_WIRE", false)
            connection = getSerializableExtra("DAPI_CONNECTION") as InternalDapiConnection
            remark = getStringExtra("REMARK")
            isAccountsActivityInBackStack = getBooleanExtra("IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK", false)
        }

    }

    override fun onClosed() {
        // The flag is set before finish so the onDestroy that follows skips the dismissal
        // callback.
        isDismissedOnResult = true
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissal is reported only when the screen is finishing (not recreated) and neither a
        // result closed it nor the accounts activity is still in the back stack.
        if (isFinishing && !isDismissedOnResult && !isAccountsActivityInBackStack) Dapi.transferListener?.onUiDismissed()
        FragmentResult.removeResultClosureListener(this)
    }
}
