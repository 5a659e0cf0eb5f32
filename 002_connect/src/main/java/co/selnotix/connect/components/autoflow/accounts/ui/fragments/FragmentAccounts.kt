/*
 * Lists the bank accounts of the sender's connections in a sectioned RecyclerView, lets the user
 * pick one, and then either opens the amount keypad or starts a transfer. Arguments are read
 * first, and then the activity-scoped view model's connection list is observed; each emission is
 * filtered to the sender's user, each connection's user secret is decrypted into a map, and one
 * adapter section is built per connection. Clicks from the section adapters come back here to move
 * the highlight, set chosenAccount and chosenConnection, and store the choice. Transfer results
 * and errors are shown by navigating to the result destination.
 */
package co.selnotix.connect.components.autoflow.accounts.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selnotix.connect.R
import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsActivity
import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsViewModel
import co.selnotix.connect.components.autoflow.adapters.AdapterSectionedConnectedAccounts
import co.selnotix.connect.components.autoflow.numpad.ui.DapiNumPadActivity
import co.selnotix.connect.components.connect.ui.DapiConnectActivity
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.crypto.ComputedKeyGenerator
import co.selnotix.connect.utils.crypto.aesDecrypt
import co.selnotix.connect.utils.crypto.keyStoreDecrypt
import co.selnotix.connect.utils.helpers.canBeClicked
import co.selnotix.connect.utils.helpers.getConnectionOfAccount
import co.selnotix.connect.utils.helpers.getLastChosenAccountObj
import co.selnotix.connect.utils.helpers.getMainSharedPreferences
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.helpers.storeNewlyClickedAccount
import co.selnotix.connect.utils.helpers.tintBackgroundColor
import co.selnotix.connect.utils.livedata.StateData
import co.selnotix.connect.utils.ui.sectionedrecyclerview.compat.SectionedRecyclerViewAdapterV2Compat
import com.google.android.material.card.MaterialCardView

/**
 * Implements both section-adapter listener interfaces so that every section created in
 * initConnectedAccountsRecyclerView reports account clicks and header option clicks back to this
 * fragment.
 */
internal class FragmentAccounts : Fragment(),
    AdapterSectionedConnectedAccounts.OnConnectedAccountClickListener,
    AdapterSectionedConnectedAccounts.OnAccountOptionsClickListener {
    /**
     * Scoped to the host activity, so the same view model instance and its LiveData are shared
     * with the activity.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DapiAccountsViewModel::class.java)
    }

    private lateinit var connections: List<InternalDapiConnection>
    /**
     * Flat list of all accounts of connections, in connection order; updateChosenAccount and
     * getLastChosenAccountIndex index into it.
     */
    private lateinit var accounts: MutableList<Accounts.DapiAccount>
    private lateinit var navController: NavController
    internal lateinit var chosenAccount: Accounts.DapiAccount
    internal lateinit var chosenConnection: InternalDapiConnection
    /**
     * Keyed by userID, so connections that share a userID share one entry and the last one
     * processed wins.
     */
    private lateinit var userIDUserSecretMap: HashMap<String, String>
    private lateinit var accountsRecyclerViewAdapter: SectionedRecyclerViewAdapterV2Compat

    /**
     * Update button and progress bar of the section header whose refresh was last started; only
     * one header is tracked at a time.
     */
    private var refreshingItemBtnUpdate: View? = null
    private var refreshingItemProgressbar: View? = null

    /**
     * Adapter position 1 is the first account row, because position 0 is the first section header.
     */
    private var selectedPosition = 1
    /**
     * When this is absent, the filter in getConnections compares against null, so no connection
     * with a non-null userID is shown.
     */
    private var senderConnection: InternalDapiConnection? = null
    internal var remark: String? = null
    /**
     * A value of 0 or less means no amount was given, and Continue opens the keypad instead of
     * transferring.
     */
    internal var amount = 0.0
    internal var beneficiary: DapiBeneficiary? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_accounts, container, false)


    /**
     * applyExtras must run before getConnections, because LiveData can deliver its current value
     * as soon as it is observed and the filter reads senderConnection. navController must be set
     * before any observer can call showError.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = Navigation.findNavController(view)

        shouldShowAddButton(Dapi.configurations.showAddButton)

        applyExtras()

        tintBackgroundColor(
            requireView().findViewById(R.id.clBackArrow),
            requireActivity(),
            R.color.backgroundGrey
        )

        getConnections()

        registerRefreshConnectionListener()

        registerAddClickListener()

        registerContinueClickListener()

        registerBackArrowClickListener()
    }

    private fun shouldShowAddButton(isShown: Boolean) {
        if (isShown) {
            requireView().findViewById<MaterialCardView>(R.id.cvAddBankAccount).show()
        } else {
            requireView().findViewById<MaterialCardView>(R.id.cvAddBankAccount).hide()
        }
    }

    private fun registerBackArrowClickListener() {
        requireView().findViewById<ImageView>(R.id.ivBackArrow)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Passes the continue card and the same colour resource for both colour arguments of the
     * canBeClicked helper.
     */
    private fun isContinueButtonClickable(isClickable: Boolean) {
        requireView().findViewById<TextView>(R.id.btnContinueConnectedAccounts).canBeClicked(
            isClickable,
            requireView().findViewById(R.id.cvContinueConnectedAccounts),
            R.color.blue,
            R.color.blue
        )
    }

    /**
     * A null list is treated as a local store failure and sent to the result screen. Continue is
     * enabled from the unfiltered list, so with 3 stored connections and none matching the sender,
     * Continue stays enabled but does nothing, because chosenConnection is never set.
     */
    private fun getConnections() {
        mViewModel.connectionsLiveData.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                isContinueButtonClickable(false)
                val dapiError =
                    DapiError("LOCAL_STORE_ERROR", "Oops! Internal database error")
                showError(dapiError)
            } else {

                // Resets highlight flags on the shared account objects so that a selection from an
                // earlier emission is not drawn again after the sections are rebuilt.
                clearCachedAccountsState(it)

                if (it.isEmpty()) {
                    isContinueButtonClickable(false)
                } else {
                    isContinueButtonClickable(true)
                }

                // show only connections of the same user as the sender connection
                val senderConnectionList = it.filter {
                    it.userID == senderConnection?.userID
                }.toMutableList()

                processConnections(senderConnectionList, true)

            }
        })
    }

    private fun clearCachedAccountsState(connectionList: List<InternalDapiConnection>) {
        connectionList.forEach { connection ->
            connection.accounts.forEach { account ->
                account.isSelected = false
            }
        }
    }

    /**
     * initVariables must come first, because the secret map iterates this.connections. The
     * RecyclerView is rebuilt only after every secret has been resolved.
     */
    private fun processConnections(
        connections: List<InternalDapiConnection>,
        shouldFetchAccounts: Boolean
    ) {
        initVariables(connections)
        createUserIdUserSecretMap {
            if (shouldFetchAccounts) fetchAccounts(it)
        }
        initConnectedAccountsRecyclerView()
    }

    /**
     * For connection A with 2 accounts and B with 3, accounts holds A's at indices 0–1 and B's at
     * 2–4.
     */
    private fun initVariables(connections: List<InternalDapiConnection>) {
        accounts = ArrayList()
        this.connections = connections.toMutableList()
        this.connections.forEach {
            accounts.addAll(it.accounts)
        }
    }

    /**
     * For each connection, a key is derived from its access code, user, bank and connection IDs.
     * The stored secret is read from the main preferences under the userID, AES-decrypted with
     * that key, and then decrypted again through the keystore. A missing preference, key or result
     * throws at the !! and stops the loop.
     */
    private fun createUserIdUserSecretMap(action: (InternalDapiConnection) -> Unit) {
        userIDUserSecretMap = HashMap()
        connections.forEach {

            val key = ComputedKeyGenerator.generateKeyUsing(
                it.accessCode,
                it.userID,
                it.bankID,
                it.connectionID
            )

            val userSecret =
                requireContext().getMainSharedPreferences().getString(it.userID, null)

            val decUserSecret = key!!.aesDecrypt(userSecret!!)
            val finalUserSecret = requireContext().keyStoreDecrypt(decUserSecret)

            userIDUserSecretMap[it.userID] = finalUserSecret!!
            // Called only after the map entry is written, so fetchAccounts can look up this
            // connection's secret.
            action(it)
        }
    }

    /**
     * Only demo connections request account data here, with Continue disabled until a SUCCESS
     * re-enables it. The result observer is registered for every connection.
     */
    private fun fetchAccounts(connection: InternalDapiConnection) {
        if (connection.isDemo) {
            isContinueButtonClickable(false)
            mViewModel.getAccountData(connection, userIDUserSecretMap.get(connection.userID)!!, true)
        }
        registerGetAccountsDataListener(connection)
    }

    /**
     * On ERROR, the first connection with the same userID is marked unsuccessful, and the sections
     * are rebuilt with fetching turned off, so the rebuild sends no new request.
     */
    private fun registerGetAccountsDataListener(connection: InternalDapiConnection) {
        mViewModel.getAccountDataLiveData.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                StateData.DataStatus.SUCCESS -> { isContinueButtonClickable(true) }
                StateData.DataStatus.ERROR -> {
                    val failedConnection = connections.firstOrNull { it.userID == connection.userID }
                    val connectionIndex = connections.indexOf(failedConnection)
                    if (connections.size > connectionIndex && connectionIndex != -1) {
                        connections[connectionIndex].isSuccessful = false
                    }
                    processConnections(connections, false)
                }
                else -> { }
            }
        })
    }

    /**
     * The layout listener is registered before the new adapter is attached, so it fires after the
     * rebuilt rows are laid out and restores the remembered selection.
     */
    private fun initConnectedAccountsRecyclerView() {
        performClickOnSelectedPosition()
        accountsRecyclerViewAdapter = SectionedRecyclerViewAdapterV2Compat()
        requireView().findViewById<RecyclerView>(R.id.rvConnectedAccounts).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvConnectedAccounts).adapter =
            accountsRecyclerViewAdapter

        accountsRecyclerViewAdapter.removeAllSections()
        accountsRecyclerViewAdapter.notifyDataSetChanged()

        // The third argument is the adapter position of the section's first account row. With A
        // having 2 accounts and B 3, A gets 0 + 1 = 1, and B gets 1 + (1 + 2) = 4, since A's
        // header is at 0, A's rows are 1–2 and B's header is at 3.
        connections.forEach {
            val previousAccountsCount = getPreviousAccountsCount()
            accountsRecyclerViewAdapter.addSection(
                AdapterSectionedConnectedAccounts(
                    requireActivity(),
                    it,
                    connections.indexOf(it) + previousAccountsCount,
                    requireView().findViewById<RecyclerView>(R.id.rvConnectedAccounts)
                ).apply {
                    setOnConnectedAccountClickListener(this@FragmentAccounts)
                    setOnAccountOptionsClickListener(this@FragmentAccounts)
                }
            )
        }
    }

    /**
     * Starts at 1 for the first header and adds the account count of each section already added.
     * Every section is assumed to be an AdapterSectionedConnectedAccounts.
     */
    private fun getPreviousAccountsCount(): Int {
        var previousAccountsCount = 1
        accountsRecyclerViewAdapter.copyOfSectionsMap.forEach {
            (it.value as AdapterSectionedConnectedAccounts).run {
                previousAccountsCount = previousAccountsCount.plus(this.accounts.size)
            }
        }
        return previousAccountsCount
    }

    /**
     * The old highlight is cleared before the new choice is set. The choice is then stored so that
     * getLastChosenAccountIndex can restore it after the next rebuild.
     */
    override fun onConnectedAccountItemClick(
        position: Int,
        view: View,
        section: AdapterSectionedConnectedAccounts
    ) {
        swapHighlightingWithNewlyClickedAccount()

        updateChosenAccount(section, position)

        requireContext().storeNewlyClickedAccount(chosenAccount)
    }

    private fun updateChosenAccount(
        section: AdapterSectionedConnectedAccounts,
        position: Int
    ) {
        // position is an adapter position; subtracting the section index and 1 removes the headers
        // up to and including this one. For B's second row at 5 in section 1, this gives 5 − 1 − 1
        // = 3, which is B's second entry in accounts.
        val accountPosition =
            position - accountsRecyclerViewAdapter.getSectionIndex(section) - 1
        chosenAccount = accounts[accountPosition]

        val connection = connections.getConnectionOfAccount(chosenAccount)
        // If no connection owns the account, chosenConnection keeps its previous value.
        if (connection != null) {
            chosenConnection = connection
        }
    }

    /**
     * Clears the first selected account of each section and refreshes its row. The running total
     * makes the notified position equal to the index in the section, plus the section index, plus
     * 1, plus the accounts of earlier sections. With sections of 2 and 3 accounts, B's row 0 gives
     * 0 + 1 + 1 + 2 = 4.
     */
    private fun swapHighlightingWithNewlyClickedAccount() {
        var totalPreviousAccountsCount = 0
        var previousAccountsCount = 1
        accountsRecyclerViewAdapter.copyOfSectionsMap.forEach {
            (it.value as AdapterSectionedConnectedAccounts).run {
                totalPreviousAccountsCount = totalPreviousAccountsCount.plus(previousAccountsCount)

                val currentSection = this

                // isSelected is nullable here, and !! throws if any flag is null. first() cannot
                // fail once any() is true.
                if (currentSection.accounts.any { it.isSelected!! }) {
                    val selectedAccount = currentSection.accounts.first { it.isSelected!! }
                    val previousIndex = currentSection.accounts.indexOf(selectedAccount)
                    currentSection.accounts[previousIndex].isSelected = false
                    accountsRecyclerViewAdapter.notifyItemChanged(
                        previousIndex + connections.indexOf(currentSection.connection) + totalPreviousAccountsCount
                    )
                }

                previousAccountsCount = currentSection.accounts.size
            }
        }
    }

    /**
     * view is the section header row; its update button is swapped for the progress bar until
     * registerRefreshConnectionListener sees a result.
     */
    override fun onAccountOptionsClick(internalDapiConnection: InternalDapiConnection, view: View) {
        refreshingItemBtnUpdate = view.findViewById(R.id.btnUpdate)
        refreshingItemProgressbar = view.findViewById(R.id.pbAccountsHeader)
        showRefreshLoading(true)

        refreshAccount(internalDapiConnection)
    }

    private fun registerRefreshConnectionListener() {
        mViewModel.refreshConnectionLiveData.observe(viewLifecycleOwner, Observer {
            // Every emission restores the header button, whatever its status, before errors are
            // routed to the result screen.
            showRefreshLoading(false)
            when (it.status) {
                StateData.DataStatus.ERROR -> showError(it.error)
                else -> {}
            }
        })
    }

    private fun registerAddClickListener() {
        requireView().findViewById<MaterialCardView>(R.id.cvAddBankAccount)
            .setOnClickListener {
                startConnectComponent()
            }
    }

    private fun startConnectComponent() {
        val intent = Intent(requireContext(), DapiConnectActivity::class.java)
        requireContext().startActivity(intent)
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

    private fun refreshAccount(internalDapiConnection: InternalDapiConnection) {
        // Throws if the map has no secret for this userID.
        val userSecret = userIDUserSecretMap[internalDapiConnection.userID]!!
        mViewModel.getAccountData(internalDapiConnection, userSecret, true)
    }

    private fun registerContinueClickListener() {
        requireView().findViewById<TextView>(R.id.btnContinueConnectedAccounts)
            .setOnClickListener {
                // Nothing happens until an account click has set chosenConnection. Demo
                // connections also do nothing on Continue.
                if (this::chosenConnection.isInitialized) {

                    if (!chosenConnection.isDemo) {
                        if (amount <= 0) {
                            val intent = Intent(requireContext(), DapiNumPadActivity::class.java)
                            intent.putExtra("DAPI_CONNECTION", chosenConnection)
                            intent.putExtra("REMARK", remark)
                            intent.putExtra("ACCOUNT", chosenAccount)
                            intent.putExtra("BENEFICIARY", beneficiary)
                            intent.putExtra("IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK", true)
                            requireActivity().startActivity(intent)
                        } else {
                            // The listener is told about the amount before the transfer request is
                            // made.
                            Dapi.transferListener?.willTransferAmount(amount, chosenAccount)
                            mViewModel.createTransfer(
                                chosenConnection,
                                chosenAccount,
                                beneficiary,
                                amount,
                                remark
                            )

                            // The loading card belongs to the activity layout, so the host must be
                            // DapiAccountsActivity or the cast throws.
                            val cvAccountsLoading = (requireActivity() as DapiAccountsActivity)
                                .findViewById<CardView>(R.id.cvAccountsLoading)
                            cvAccountsLoading.show()

                            mViewModel.transferLiveData.observe(viewLifecycleOwner, Observer {
                                when (it.status) {
                                    // data is a triple; its first two values are passed on
                                    // unchanged, and the third supplies the reference that is also
                                    // passed to the result screen.
                                    StateData.DataStatus.SUCCESS -> {
                                        val cvAccountsLoading =
                                            (requireActivity() as DapiAccountsActivity).findViewById<CardView>(
                                                R.id.cvAccountsLoading
                                            )
                                        cvAccountsLoading.hide()

                                        Dapi.transferListener?.onTransferSuccess(
                                            it.data!!.first,
                                            it.data!!.second,
                                            it.data!!.third?.reference
                                        )
                                        showSuccess(it.data!!.third?.reference)
                                    }
                                    StateData.DataStatus.ERROR -> {
                                        val cvAccountsLoading =
                                            (requireActivity() as DapiAccountsActivity).findViewById<CardView>(
                                                R.id.cvAccountsLoading
                                            )
                                        cvAccountsLoading.hide()

                                        Dapi.transferListener?.onTransferFailure(
                                            chosenAccount,
                                            it.error!!
                                        )
                                        showError(it.error!!)
                                    }
                                    else -> { }
                                }
                            })
                        }
                    }
                }
            }
    }

    /**
     * showSuccess and showError use the same navigation action and differ only in the bundle key,
     * REFERENCE or DAPI_ERROR.
     */
    internal fun showSuccess(reference: String?) {
        val bundle = Bundle()
        bundle.putString("REFERENCE", reference)
        navController.navigate(
            R.id.action_fragmentConnectedAccounts_to_fragmentResult,
            bundle
        )
    }


    internal fun showError(error: DapiError?) {
        val bundle = Bundle()
        bundle.putSerializable("DAPI_ERROR", error)
        navController.navigate(
            R.id.action_fragmentConnectedAccounts_to_fragmentResult,
            bundle
        )
    }

    /**
     * Converts the stored account into an adapter position, computed as connection index + 1 +
     * flat index. For B's second account, that is 1 + 1 + 3 = 5. With no stored account, it falls
     * back to position 1.
     */
    private fun getLastChosenAccountIndex(): Int {
        val account = requireContext().getLastChosenAccountObj(accounts)
        if (account == null) {
            selectedPosition = 1
        } else {
            val dapiConnection = connections.getConnectionOfAccount(account)
            val indexOfDapiConnection = connections.indexOf(dapiConnection)
            selectedPosition = indexOfDapiConnection + 1 + accounts.indexOf(account)
        }
        return selectedPosition
    }

    /**
     * The listener is one-shot: it clicks the restored row after the first layout and then removes
     * itself. If that row has no bound view holder, nothing is clicked and the listener is still
     * removed.
     */
    private fun performClickOnSelectedPosition() {
        if (connections.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvConnectedAccounts)?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        requireView().findViewById<RecyclerView>(R.id.rvConnectedAccounts)?.findViewHolderForAdapterPosition(
                            getLastChosenAccountIndex()
                        )?.itemView?.performClick()

                        requireView().findViewById<RecyclerView>(R.id.rvConnectedAccounts)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                            this
                        )
                    }
                }
            )
        }
    }

    /**
     * requireArguments throws if the fragment was created without arguments. A missing AMOUNT
     * reads as 0.0, which sends Continue to the keypad.
     */
    private fun applyExtras() {
        val bundle = requireArguments()
        applyColorScheme()

        senderConnection = bundle.getSerializable("DAPI_CONNECTION") as InternalDapiConnection?
        beneficiary = bundle.getSerializable("BENEFICIARY") as DapiBeneficiary?
        amount = bundle.getDouble("AMOUNT", 0.0)
        remark = bundle.getString("REMARK")
    }

    private fun applyColorScheme() {

    }

}
