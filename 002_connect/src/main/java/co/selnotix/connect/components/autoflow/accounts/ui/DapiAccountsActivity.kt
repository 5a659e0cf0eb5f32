package co.selnotix.connect.components.autoflow.accounts.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.mfa.ui.fragments.FragmentResult
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.livedata.StateData

/**
 * Closing through the result fragment finishes the activity without reporting a UI dismissal; any
 * other finishing destroy reports one.
 */
internal class DapiAccountsActivity : AppCompatActivity(), FragmentResult.Companion.ResultClosureListener {

    private val navController: NavController by lazy {
        Navigation.findNavController(
            this,
            R.id.accounts_nav_host_fragment
        )
    }

    private val mDapiAutoFlowViewModel: DapiAccountsViewModel by lazy {
        ViewModelProvider(this).get(DapiAccountsViewModel::class.java)
    }

    private var senderConnection: InternalDapiConnection? = null
    private var remark: String? = null
    private var amount: Double = 0.0
    private var beneficiary: DapiBeneficiary? = null

    private var isDismissedOnResult = false // Flag to indicate if the dismissal has been triggered on closing a result fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dapi_accounts)
        FragmentResult.addResultClosureListener(this)

        // applyExtras must run before setNavigationGraph, because the graph's start arguments are
        // built from the fields it fills.
        applyExtras()
        setNavigationGraph()
        // The observer is registered before any request is started from this activity.
        registerPaymentListener()
        mDapiAutoFlowViewModel.getConnections()
    }

    /**
     * Listen to response of creating transfer
     */
    private fun registerPaymentListener() {
        // Only SUCCESS and ERROR end loading; other states leave the loading card visible.
        mDapiAutoFlowViewModel.paymentLiveData.observe(this, Observer {
            when (it.status) {
                StateData.DataStatus.SUCCESS -> {
                    showSuccess()
                    endLoading()
                }
                StateData.DataStatus.ERROR -> {
                    // A USER_CANCELLED error skips the result screen and only ends loading.
                    if (it.error?.type != "USER_CANCELLED")
                        showError(it.error)
                    endLoading()
                }
                else -> {
                }
            }
        })
    }

    /**
     * Set the navigation graph to be used by the Nav Host Fragment
     */
    private fun setNavigationGraph() {
        // Extras are passed on as start destination arguments
        val bundle = Bundle().apply {
            putSerializable("DAPI_CONNECTION", senderConnection)
            putString("REMARK", remark)
            putSerializable("BENEFICIARY", beneficiary)
            putDouble("AMOUNT", amount)
        }
        navController.setGraph(R.navigation.accounts_nav_graph, bundle)
    }

    /**
     * Get sender DapiConnection, destination DapiBeneficiary, amount and remark from intent extras
     */
    private fun applyExtras() {
        // DAPI_CONNECTION and BENEFICIARY may be absent and stay null.
        senderConnection =
            intent.getSerializableExtra("DAPI_CONNECTION") as InternalDapiConnection?
        beneficiary =
            intent.getSerializableExtra("BENEFICIARY") as DapiBeneficiary?
        // A missing AMOUNT becomes 0.0.
        amount = intent.getDoubleExtra("AMOUNT", 0.0)
        remark = intent.getStringExtra("REMARK")
    }

    /**
     * End loading
     */
    private fun endLoading() {
        val view = findViewById<CardView>(R.id.cvAccountsLoading)
        view.hide()
    }

    /**
     * Show fragment error
     */
    private fun showError(error: DapiError?) {
        val bundle = Bundle()
        bundle.putSerializable("DAPI_ERROR", error)
        navController.navigate(R.id.fragmentResult, bundle)
    }

    /**
     * Show success fragment
     */
    private fun showSuccess() {
        // This uses the same result destination as showError, but with no DAPI_ERROR argument.
        val bundle = Bundle()
        navController.navigate(R.id.fragmentResult, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onUiDismissed fires only when the activity is finishing and onClosed has not run first.
        if (isFinishing && !isDismissedOnResult) // If the activity is destroyed without reporting result
            Dapi.transferListener?.onUiDismissed()
        // Unregistering here means a destroyed activity no longer receives onClosed.
        FragmentResult.removeResultClosureListener(this)
    }

    override fun onClosed() {
        // The flag is set before finish() so that onDestroy sees it and skips onUiDismissed.
        isDismissedOnResult = true // Set flag to prevent triggering the dismissal handler
        finish()
    }

}
