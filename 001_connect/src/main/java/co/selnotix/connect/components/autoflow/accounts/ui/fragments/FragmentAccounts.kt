/*
 * Shows the sender connection's bank accounts in a sectioned list, keeps the last picked account,
 * and either opens the number pad or submits a transfer from that account. applyExtras reads the
 * connection, beneficiary, amount, remark and wire flag from the fragment arguments; fetchAccounts
 * and refreshAccount then send chained metadata and accounts requests through the view model. The
 * LiveData observers replace senderConnection with each successful result and rebuild the list.
 * Each rebuild clears the selection flags and, after the next layout, clicks the row of the stored
 * account id, so chosenAccount is set the same way a user tap sets it. Every success or error ends
 * in navigation to the result destination.
 */
package co.selnotix.connect.components.autoflow.accounts.ui.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager

import co.selnotix.connect.R
import co.selnotix.connect.common.crypto.decrypt
import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsActivity
import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsViewModel
import co.selnotix.connect.components.autoflow.adapters.AdapterSectionedConnectedAccounts
import co.selnotix.connect.components.autoflow.numpad.ui.DapiNumPadActivity
import co.selnotix.connect.components.connect.ui.DapiConnectActivity
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.databinding.FragmentAccountsBinding
import co.selnotix.connect.di.Injector
import co.selnotix.connect.utils.helpers.getMainSharedPreferences
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.makeViewClickableWithColors
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.helpers.tintBackgroundColor
import co.selnotix.connect.utils.livedata.StateData.DataStatus
import co.selnotix.connect.utils.ui.sectionedrecyclerview.compat.SectionedRecyclerViewAdapterV2Compat

import java.io.Serializable

/**
 * Acts as its own click listener for both account rows and section-header refresh buttons, so the
 * list adapter calls back into the selection and refresh logic here.
 */
internal class FragmentAccounts : Fragment(),
        AdapterSectionedConnectedAccounts.OnConnectedAccountClickListener,
        AdapterSectionedConnectedAccounts.OnRefreshAccountClickListener {

    /**
     * Built on first use from the host activity, so it must not be touched before the fragment is
     * attached, because requireActivity throws then.
     */
    private val mViewModel: DapiAccountsViewModel by lazy {
        Injector.injectAccountsViewModel(requireActivity())
    }

    /**
     * this variable should be nullified because it is a part of a View
     * so, if it remains declared globally in memory it could cause a memory leak
     */
    private var _binding: FragmentAccountsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding: FragmentAccountsBinding get() = _binding!!
    private lateinit var navController: NavController
    /**
     * Set only through updateChosenAccount, so the continue and transfer paths need a row click,
     * real or performed, to have happened first.
     */
    private lateinit var chosenAccount: DapiAccountsDTO.DapiAccount
    /**
     * Replaced with a fresh instance on every rebuild, so section offsets and positions always
     * refer to the latest list.
     */
    private lateinit var accountsRecyclerViewAdapter: SectionedRecyclerViewAdapterV2Compat
    /**
     * Views of the header whose refresh was last tapped; both stay null until the first refresh,
     * which makes showRefreshLoading do nothing before that.
     */
    private var refreshingItemBtnUpdate: View? = null
    private var refreshingItemProgressbar: View? = null
    /**
     * Adapter position of the chosen row; 1 is the first account under the section header at
     * position 0.
     */
    private var selectedPosition: Int = 1
    private var senderConnection: InternalDapiConnection? = null
    private var remark: String? = null
    /**
     * Zero or below means no amount was entered yet, which sends the continue button to the number
     * pad instead of submitting a transfer.
     */
    private var amount: Double = 0.0
    /**
     * Kept untyped until submission, where isWire decides whether it is cast to a wire or a
     * regular beneficiary.
     */
    private var beneficiary: Serializable? = null
    private var isWire: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAccountsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * applyExtras must run before fetchAccounts and initConnectedAccountsRecyclerView, because
     * both dereference senderConnection with a non-null assertion.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        showAddButton(Dapi.configurations.showAddButton)
        applyExtras()

        binding.layoutBackArrowGrey.clBackArrow.tintBackgroundColor(
                requireActivity(),
                R.color.backgroundGrey
        )

        // The refresh observer is registered once here, while the transfer observer is registered
        // only when a transfer is submitted.
        observeRefreshConnectionLiveData()
        registerAddBankClickListener()
        registerContinueClickListener()
        registerBackArrowClickListener()
        fetchAccounts()
        // Builds the list right away from the connection passed in, so accounts show before any
        // fetched data arrives.
        initConnectedAccountsRecyclerView()
    }

    /**
     * decrypts the user secret of the connection
     * and makes a call to the accounts endpoint
     */
    private fun fetchAccounts() {
        // A non-empty stored secret is used as it is; otherwise the connection is decrypted, which
        // may give null.
        val userSecret = senderConnection!!.userSecret.ifEmpty { decrypt(senderConnection!!) }

        if (senderConnection!!.isDemo) {
            // A null secret stops the request; the failure goes both to the transfer listener and
            // to the result screen. No account is chosen yet when the screen first opens.
            if (userSecret == null) { // this means the User's SDK secret failed to load
                DapiError("INVALID_CONNECTION", "Invalid bank connection", "Invalid bank connection").apply {
                    Dapi.transferListener?.onTransferFailure(if (::chosenAccount.isInitialized) chosenAccount.exposed() else null, this)
                    showError(this)
                }
            } else {
                // Continue stays disabled until the accounts observer gets a SUCCESS status and
                // enables it again.
                makeContinueButtonClickable(false)
                // The metadata request is passed into the accounts request, so both go out as one
                // chained job; this path passes false where refreshAccount passes true.
                mViewModel.enqueue(
                        mViewModel.getAccountsRequest(
                                senderConnection!!,
                                mViewModel.getMetadataRequest(
                                        senderConnection!!,
                                        userSecret,
                                        false
                                ),
                                false
                        )
                )
            }
        }
        // Registered whatever the branch above did, so results already held by the view model
        // still reach the list.
        observeGetAccountDataLiveData()
    }

    /**
     * Works like fetchAccounts but for the connection of a tapped section header, and it leaves
     * the continue button as it is.
     */
    private fun refreshAccount(connection: InternalDapiConnection) {
        val userSecret = connection.userSecret.ifEmpty { decrypt(connection) }

        if (userSecret == null) { // this means the User's SDK secret failed to load
            DapiError("INVALID_CONNECTION", "Invalid bank connection", "Invalid bank connection").apply {
                Dapi.transferListener?.onTransferFailure(chosenAccount.exposed(), this)
                showError(this)
            }
        } else {
            mViewModel.enqueue(
                    mViewModel.getAccountsRequest(
                            connection,
                            mViewModel.getMetadataRequest(
                                    connection,
                                    userSecret,
                                    true
                            ),
                            true
                    )
            )
        }
    }

    /**
     * SUCCESS swaps in the returned connection and rebuilds the list, which also re-selects the
     * stored account; ERROR goes to the result screen, and other statuses are ignored.
     */
    private fun observeGetAccountDataLiveData() =
            mViewModel.getAccountDataLiveData.observe(viewLifecycleOwner) {
                when (it.status) {
                    DataStatus.SUCCESS -> {
                        makeContinueButtonClickable(true)
                        senderConnection = it.data
                        initConnectedAccountsRecyclerView()
                    }

                    DataStatus.ERROR -> {
                        showError(it.error)
                    }

                    else -> {
                    }
                }
            }

    /**
     * Every status, loading included, hides the header spinner first, so the update button comes
     * back even when the refresh fails.
     */
    private fun observeRefreshConnectionLiveData() =
            mViewModel.refreshConnectionLiveData.observe(viewLifecycleOwner) {
                showRefreshLoading(false)

                when (it.status) {
                    DataStatus.SUCCESS -> {
                        senderConnection = it.data
                        initConnectedAccountsRecyclerView()
                    }

                    DataStatus.ERROR -> {
                        showError(it.error)
                    }

                    else -> {
                    }
                }
            }

    /**
     * The result carries three values: the first is the source account and the second an extra
     * value for the listener, and the third holds the reference and operation id, either of which
     * may be null.
     */
    private fun observeTransferLiveData() =
            mViewModel.transferLiveData.observe(viewLifecycleOwner) {
                when (it.status) {
                    // The loading card belongs to the host activity, so the cast needs
                    // DapiAccountsActivity as host; any other activity throws a
                    // ClassCastException.
                    DataStatus.SUCCESS -> {
                        (requireActivity() as DapiAccountsActivity)
                                .binding
                                .cvAccountsLoading
                                .hide()

                        Dapi.transferListener?.onTransferSuccess(
                                it.data!!.first.exposed()!!,
                                it.data!!.second,
                                it.data!!.third?.reference,
                                it.data!!.third?.operationID
                        )

                        // The reference is passed on to the result screen, which gets a REFERENCE
                        // string instead of a DAPI_ERROR.
                        showSuccess(it.data!!.third?.reference)
                    }

                    DataStatus.ERROR -> {
                        (requireActivity() as DapiAccountsActivity)
                                .binding
                                .cvAccountsLoading
                                .hide()
                        Dapi.transferListener?.onTransferFailure(chosenAccount.exposed(), it.error!!)
                        showError(it.error!!)
                    }

                    else -> {
                    }
                }
            }

    /**
     * Rebuilds the list from scratch; the flags are cleared and the post-layout click is scheduled
     * before the new adapter is attached, so that click lands on the fresh rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initConnectedAccountsRecyclerView() {
        unselectAllAccounts()
        performClickOnSelectedPosition()
        accountsRecyclerViewAdapter = SectionedRecyclerViewAdapterV2Compat()
        binding.rvAccounts.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAccounts.adapter = accountsRecyclerViewAdapter

        // The adapter is brand new here, so clearing and notifying leave an empty list before the
        // single section is added.
        accountsRecyclerViewAdapter.removeAllSections()
        accountsRecyclerViewAdapter.notifyDataSetChanged()

        // The new adapter has no sections yet, so this always yields the starting value of 1.
        val previousAccountsCount = getPreviousAccountsCount()
        val sectionAdapter = AdapterSectionedConnectedAccounts(
                requireActivity(),
                senderConnection!!,
                previousAccountsCount,
                binding.rvAccounts
        ).apply {
            setOnConnectedAccountClickListener(this@FragmentAccounts)
            setOnRefreshAccountClickListener(this@FragmentAccounts)
        }
        // Only one section is added, built from senderConnection, so all rows belong to that
        // connection.
        accountsRecyclerViewAdapter.addSection(sectionAdapter)
    }

    private fun openConnectActivity() {
        val intent = Intent(requireContext(), DapiConnectActivity::class.java)
        requireContext().startActivity(intent)
    }

    /**
     * Hands the whole transfer context to the number pad screen; the back-stack flag tells that
     * screen this one is still open beneath it.
     */
    private fun openNumPadActivity() {
        val intent = Intent(requireContext(), DapiNumPadActivity::class.java)
        intent.putExtra("DAPI_CONNECTION", senderConnection)
        intent.putExtra("REMARK", remark)
        intent.putExtra("ACCOUNT", chosenAccount)
        intent.putExtra("BENEFICIARY", beneficiary)
        intent.putExtra("IS_WIRE", isWire)
        intent.putExtra(
                "IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK",
                true
        )
        requireActivity().startActivity(intent)
    }

    private fun showSuccess(reference: String?) {
        val bundle = Bundle()
        bundle.putString("REFERENCE", reference)
        navController.navigate(
                R.id.action_fragmentConnectedAccounts_to_fragmentResult,
                bundle
        )
    }

    /**
     * Shares the destination used by showSuccess; the result screen tells them apart by which
     * bundle key is present.
     */
    private fun showError(error: DapiError?) {
        val bundle = Bundle()
        bundle.putSerializable("DAPI_ERROR", error)
        navController.navigate(
                R.id.action_fragmentConnectedAccounts_to_fragmentResult,
                bundle
        )
    }

    private fun showRefreshLoading(isShown: Boolean) {
        if (isShown) {
            refreshingItemBtnUpdate?.hide()
            refreshingItemProgressbar?.show()
        } else {
            refreshingItemBtnUpdate?.show()
            refreshingItemProgressbar?.hide()
        }
    }

    private fun showAddButton(isShown: Boolean) {
        if (isShown) {
            binding.cvAddBankAccount.show()
        } else {
            binding.cvAddBankAccount.hide()
        }
    }

    /**
     * Both color arguments are the same blue, so the clickable flag alone decides the button
     * state.
     */
    private fun makeContinueButtonClickable(isClickable: Boolean) {
        binding.btnAccountsContinue.makeViewClickableWithColors(
                isClickable,
                binding.cvAccountsContinue,
                R.color.blue,
                R.color.blue,
        )
    }

    /**
     * Rows exist only after layout, so the click waits for a global layout pass and then removes
     * its listener so it fires only once per rebuild.
     */
    private fun performClickOnSelectedPosition() {
        binding.rvAccounts?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The click goes through the row's own listener, so the chosen account, highlight
                // and stored id update as they would after a user tap; if no holder exists at that
                // position nothing is clicked.
                binding.rvAccounts?.findViewHolderForAdapterPosition(getLastChosenAccountIndex())?.itemView?.performClick()
                binding.rvAccounts?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Needs chosenAccount to be set, because both branches past the demo check read it.
     */
    private fun registerContinueClickListener() {
        binding.btnAccountsContinue.setOnClickListener {
            // in demo mode there's no action on click
            if (senderConnection!!.isDemo)
                return@setOnClickListener

            if (amount <= 0) { // means the transfer wasn't initiated
                openNumPadActivity()
            } else {
                // The listener hears about the amount before the request is enqueued, so it is
                // told even when the request then fails.
                Dapi.transferListener?.willTransferAmount(amount, chosenAccount.exposed()!!)
                if (isWire) {
                    mViewModel.enqueue(
                            mViewModel.getCreateWireTransferRequest(
                                    senderConnection!!,
                                    chosenAccount,
                                    beneficiary as DapiWireBeneficiary?,
                                    amount,
                                    remark
                            )
                    )
                } else {
                    // The untyped beneficiary is cast according to isWire; a beneficiary of the
                    // other type would throw a ClassCastException in the cast.
                    mViewModel.enqueue(
                            mViewModel.getCreateTransferRequest(
                                    senderConnection!!,
                                    chosenAccount,
                                    beneficiary as DapiBeneficiary?,
                                    amount,
                                    remark
                            )
                    )
                }
                // show the loading view
                (requireActivity() as DapiAccountsActivity)
                        .binding
                        .cvAccountsLoading
                        .show()
                // observe the create transfer result
                observeTransferLiveData()
            }
        }
    }

    private fun registerAddBankClickListener() {
        binding.cvAddBankAccount.setOnClickListener {
            openConnectActivity()
        }
    }

    /**
     * Delegates to the activity's back handling, so the navigation back stack decides where the
     * user goes.
     */
    private fun registerBackArrowClickListener() {
        binding.layoutBackArrowGrey.ivBackArrow?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Order matters: the old highlight is cleared before chosenAccount is replaced, and the stored
     * id is written last so the next rebuild re-selects this account.
     */
    override fun onConnectedAccountItemClick(
            position: Int,
            view: View,
            section: AdapterSectionedConnectedAccounts
    ) {
        swapHighlightingWithNewlyClickedAccount()
        updateChosenAccount(section, position)
        storeNewlyClickedAccount(chosenAccount)
    }

    /**
     * Keeps the tapped header's views so the refresh observer can later restore that same header.
     */
    override fun onRefreshClick(
            internalDapiConnection: InternalDapiConnection,
            headerViewHolder: AdapterSectionedConnectedAccounts.HeaderViewHolder
    ) {
        refreshingItemBtnUpdate = headerViewHolder.binding.btnUpdate
        refreshingItemProgressbar = headerViewHolder.binding.pbAccountsHeader
        showRefreshLoading(true)
        refreshAccount(internalDapiConnection)
    }

    /**
     * Starts at 1 for the header row and adds every section's size; sections of 2 and 3 accounts
     * give 6.
     */
    private fun getPreviousAccountsCount(): Int {
        var previousAccountsCount = 1

        accountsRecyclerViewAdapter.copyOfSectionsMap.entries.forEach { entry ->
            val section = entry.value as AdapterSectionedConnectedAccounts
            previousAccountsCount += section.accounts.size
        }

        return previousAccountsCount
    }

    /**
     * Turns an adapter position into a list index by removing the section index and the header
     * row; with section index 0, position 3 picks accounts[2].
     */
    private fun updateChosenAccount(
            section: AdapterSectionedConnectedAccounts,
            position: Int
    ) {
        // fetch the position of the item inside this section
        val accountPosition =
                position - accountsRecyclerViewAdapter.getSectionIndex(section) - 1
        // fetch the account [DapiAccountsDTO.DapiAccount] object inside the section
        chosenAccount = senderConnection!!.accounts[accountPosition]
    }

    /**
     * Only clears the old highlight, setting it to false and refreshing its row; the new row is
     * left to the adapter.
     */
    private fun swapHighlightingWithNewlyClickedAccount() {
        /**
         * an integer keeps track of the positions of the newly clicked item
         * so we could de-highlight the previously highlighted item and replacing
         * it with a highlighting of the newly clicked item
         */
        var totalPreviousAccountsCount = 0
        // Offset for the first section is this 1 for its header; each next section adds the size
        // of the one before it.
        var previousAccountsCount = 1

        // un-highlighting the previously selected item
        accountsRecyclerViewAdapter.copyOfSectionsMap.entries
                .forEach { entry ->
                    val currentSection = entry.value as AdapterSectionedConnectedAccounts
                    // For the first section the total becomes 1, so a selected account at index 2
                    // refreshes adapter position 3.
                    totalPreviousAccountsCount += previousAccountsCount

                    // A null isSelected (accounts fetched after the flags were cleared) counts as
                    // unselected.
                    if (currentSection.accounts.any { account -> account.isSelected == true }) {
                        // Only the first selected account in a section is cleared, even if more
                        // than one is flagged.
                        val selectedAccount = currentSection.accounts
                                .first { account -> account.isSelected == true }
                        val previousIndex = currentSection.accounts.indexOf(selectedAccount)
                        currentSection.accounts[previousIndex].isSelected = false
                        accountsRecyclerViewAdapter.notifyItemChanged(previousIndex + totalPreviousAccountsCount)
                    }

                    previousAccountsCount = currentSection.accounts.size
                }
    }

    /**
     * Stores and returns index + 1 of the stored account; with no stored id or no matching account
     * it falls back to 1, the first row under the header.
     */
    private fun getLastChosenAccountIndex(): Int {
        getLastChosenAccountObj(senderConnection!!.accounts)?.also {
            selectedPosition = senderConnection!!.accounts.indexOf(it) + 1
        } ?: run {
            selectedPosition = 1
        }
        return selectedPosition
    }

    /**
     * Resets every flag to false; with no connection it does nothing.
     */
    private fun unselectAllAccounts() {
        senderConnection?.accounts?.map { it.isSelected = false }
    }

    /**
     * Written with the core-ktx edit block, which applies asynchronously, and read back by
     * getLastClickedAccountID on the next rebuild.
     */
    private fun storeNewlyClickedAccount(account: DapiAccountsDTO.DapiAccount) {
        requireContext().getMainSharedPreferences().edit {
            putString("LAST_CHOSEN_SUB_ACCOUNT", account.id)
        }
    }

    private fun getLastClickedAccountID(): String? =
            requireContext().getMainSharedPreferences()
                    .getString(
                            "LAST_CHOSEN_SUB_ACCOUNT",
                            null
                    )

    /**
     * Gives null when no id is stored or when the current accounts do not contain it.
     */
    private fun getLastChosenAccountObj(accounts: List<DapiAccountsDTO.DapiAccount>) =
            getLastClickedAccountID()?.let { id ->
                accounts.firstOrNull { it.id == id }
            }

    /**
     * requireArguments throws if the fragment was started without arguments; a missing AMOUNT
     * reads as 0.0, which leads to the number pad path.
     */
    private fun applyExtras() = requireArguments().let { bundle ->
        senderConnection = bundle.getSerializable("DAPI_CONNECTION") as InternalDapiConnection?
        beneficiary = bundle.getSerializable("BENEFICIARY")
        amount = bundle.getDouble("AMOUNT", 0.0)
        remark = bundle.getString("REMARK")
        isWire = bundle.getBoolean("IS_WIRE")
    }
}
