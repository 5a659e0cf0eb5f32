/*
 * Binds one bank connection as a section of a sectioned RecyclerView: a header row with the bank
 * name and an update button, then one card for each account of that connection. The row count and
 * the data on each row come from connection.accounts. Selection state lives on the accounts list
 * copied at construction and is read back whenever a row is bound. A row click first notifies the
 * connected-account listener, then tints the card and marks that account selected, using base to
 * turn the adapter position into an account index. Demo connections show loading placeholders
 * instead of account data and hide the update button.
 */
package co.selnotix.connect.components.autoflow.adapters

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.selnotix.connect.R
import co.selnotix.connect.data.models.dto.DapiAccountsDTO.DapiAccount
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.databinding.ItemAccountBinding
import co.selnotix.connect.databinding.ItemAccountHeaderBinding
import co.selnotix.connect.utils.helpers.TimeAgo
import co.selnotix.connect.utils.helpers.getFormattedAccountNumber
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.roundOffDecimal
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.helpers.tintBackgroundColor
import co.selnotix.connect.utils.ui.sectionedrecyclerview.Section
import co.selnotix.connect.utils.ui.sectionedrecyclerview.SectionParameters
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily

/**
 * Takes the hosting activity for colour lookups, the connection to show, the value subtracted from
 * adapter positions to get an account index, and the RecyclerView used to find the clicked holder
 * again.
 */
class AdapterSectionedConnectedAccounts(
    private val mContext: FragmentActivity,
    private val connection: InternalDapiConnection,
    private val base: Int,
    private val mRecyclerView: RecyclerView
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.item_account)
        .headerResourceId(R.layout.item_account_header)
        .build()
) {
    /**
     * Both listeners are optional; while one is unset, its click is not passed on, though a row
     * click still tints and marks the account locally.
     */
    private var mConnectedAccountClickListener: OnConnectedAccountClickListener? = null
    private var mRefreshAccountClickListener: OnRefreshAccountClickListener? = null
    /**
     * Account index of the last clicked row, set in ContentViewHolder.onClick; stays 0 until a row
     * is clicked.
     */
    var currentAccountPosition: Int = 0
    var accounts: List<DapiAccount> = mutableListOf()
    init {
        // toMutableList copies only the list, so the elements are the same account objects held by
        // connection.accounts and share their isSelected flags.
        accounts = connection.accounts.toMutableList()
    }

    interface OnConnectedAccountClickListener {
        fun onConnectedAccountItemClick(
            position: Int, view: View,
            section: AdapterSectionedConnectedAccounts
        )
    }

    interface OnRefreshAccountClickListener {
        fun onRefreshClick(
            internalDapiConnection: InternalDapiConnection, headerViewHolder: HeaderViewHolder
        )
    }

    /**
     * The count follows connection.accounts, not accounts, so the position given to
     * onBindItemViewHolder indexes connection.accounts.
     */
    override fun getContentItemsTotal(): Int {
        return connection.accounts.size
    }

    /**
     * The position here is relative to this section, 0 for its first account row; demo rows skip
     * all account data and only show the loading card.
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (connection.isDemo) {
            val contentHolder = holder as ContentViewHolder
            presentDemoAccount(contentHolder)
        } else {
            val account = connection.accounts[position]
            val lastRefreshText = TimeAgo().convertTimeToText(account.lastRefreshedDate)

            val contentHolder = holder as ContentViewHolder
            applyCornerRadius(contentHolder, position)
            presentAccount(contentHolder, account, lastRefreshText)

            // Guards the read of accounts[position], because the row count comes from
            // connection.accounts and the two lists can differ in size.
            if (accounts.size > position){
                determineAndSetItemBackgroundColor(contentHolder, position)
            }


        }

    }

    private fun determineAndSetItemBackgroundColor(holder: ContentViewHolder, position: Int) {
        // A null isSelected counts as unselected, so a recycled card loses a tint it last had.
        if(accounts[position].isSelected == true) {
            holder.binding.cvAccountsContent.tintBackgroundColor(mContext, R.color.colorWhite)
        } else { holder.binding.cvAccountsContent.tintBackgroundColor(mContext, R.color.foregroundGrey) }

    }

    @SuppressLint("SetTextI18n")
    private fun presentAccount(
        holder: ContentViewHolder,
        account: DapiAccount,
        lastRefreshText: String?
    ) {
        holder.binding.tvAccountType.text = account.type?.capitalize()

        holder.binding.tvAccountNumber.text = getFormattedAccountNumber(account.number)

        // The balance text is set even when balance is null, but in that case it is hidden below
        // and the spinner is shown instead.
        holder.binding.tvBalanceAndCurrency.text =
            "${account.currency?.code} ${account.balance?.amount?.roundOffDecimal()}"

        Glide.with(holder.itemView.context).load(connection.miniLogo)
            .into(holder.binding.ivAccountLogo)


        if (account.balance == null) {
            holder.binding.tvBalanceAndCurrency.hide()
            holder.binding.pbBalanceLoader.show()
        } else {
            holder.binding.tvBalanceAndCurrency.show()
            holder.binding.pbBalanceLoader.hide()
        }
        // A null refresh text clears the field, so a recycled row does not keep the time of the
        // account it showed before.
        if (lastRefreshText != null) {
            holder.binding.tvLastRefresh.text = lastRefreshText
        } else {
            holder.binding.tvLastRefresh.text = ""
        }

    }

    private fun presentDemoAccount(holder: ContentViewHolder) {
        holder.binding.cvAccountLoader?.show()
        holder.binding.cvAccount?.hide()
        holder.binding.tvAccountStatus?.text = "Loading account..."
    }

    /**
     * Rounds only the outer corners so the cards read as one block: with three accounts, row 0
     * gets rounded top corners, row 2 rounded bottom corners and row 1 none, while a lone account
     * is rounded on all four.
     */
    private fun applyCornerRadius(holder: ContentViewHolder, position: Int) {
        val cornerRadius = holder.itemView.resources.getDimension(R.dimen.accountCornerRadius)
        when {
            connection.accounts.size == 1 -> { // Single account
                    holder.binding.cvAccount.roundViewCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
            }

            position == 0 -> {  // First account
                holder.binding.cvAccount.roundViewCorners(cornerRadius, cornerRadius, 0f, 0f)
            }
            position == connection.accounts.size - 1 -> { // Last account
                holder.binding.cvAccount.roundViewCorners(0f, 0f, cornerRadius, cornerRadius)
            }
            else -> {
                holder.binding.cvAccount.roundViewCorners(0f, 0f, 0f, 0f)
            }
        }
    }

    /**
     * Rebuilds the card's shape from its current model so only the four corners change; each
     * corner is rounded to the given size, and 0f gives a square corner.
     */
    private fun MaterialCardView.roundViewCorners(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        this.shapeAppearanceModel = this.shapeAppearanceModel.toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
            .setTopRightCorner(CornerFamily.ROUNDED, topRight)
            .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft)
            .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight)
            .build()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        // This runs on every header bind, so the click listener below is set again each time and
        // replaces the previous one.
        val headerHolder = holder as HeaderViewHolder

        headerHolder.binding.tvBankName.text = connection.bankFullName

        if (connection.isDemo) {
            presentDemoHeader(headerHolder)
        } else {
            presentHeader(headerHolder)
        }

        headerHolder.binding.btnUpdate.setOnClickListener {
            if (mRefreshAccountClickListener != null) {
                // The header holder is passed along with the connection so the receiver has direct
                // access to this header's views.
                mRefreshAccountClickListener!!.onRefreshClick(connection, headerHolder)
            }
        }

    }

    /**
     * Undoes what presentDemoHeader changes by hiding the progress bar and showing the button with
     * its label and blue text, which a reused header view needs.
     */
    private fun presentHeader(holder: HeaderViewHolder) {
        holder.binding.pbAccountsHeader.hide()

        holder.binding.btnUpdate.text = "Update"
        holder.binding.btnUpdate.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context, R.color.blue
            )
        )
        holder.binding.btnUpdate.show()
    }

    private fun presentDemoHeader(holder: HeaderViewHolder) {
        holder.binding.pbAccountsHeader.show()
        holder.binding.btnUpdate.hide()
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder?) {
        // Not used in this section
    }

    /**
     * The !! makes a null view throw a NullPointerException here instead of later in the holder.
     */
    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return ContentViewHolder(view!!)
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val binding: ItemAccountBinding = ItemAccountBinding.bind(itemView)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * The listener is told first, with the raw adapter position; currentAccountPosition is
         * updated only afterwards, so a listener that reads it still sees the previous click.
         */
        override fun onClick(v: View?) {
            if (mConnectedAccountClickListener != null) {
                mConnectedAccountClickListener!!.onConnectedAccountItemClick(
                    adapterPosition,
                    v!!,
                    this@AdapterSectionedConnectedAccounts
                )
            }

            // For example, base 3 and adapterPosition 5 give account index 2.
            currentAccountPosition = adapterPosition - base

            // The holder is looked up again by position and is null if that row is not laid out;
            // then no tint is applied now, and the stored flag is applied on the next bind.
            val clickedHolder =
                mRecyclerView.findViewHolderForAdapterPosition(adapterPosition) as ContentViewHolder?

            if (clickedHolder != null) {
                clickedHolder.binding?.cvAccountsContent?.tintBackgroundColor(mContext, R.color.colorWhite)
            }

            // Only an index inside accounts is recorded as selected;
            // determineAndSetItemBackgroundColor reads that flag when the row is bound again.
            if (currentAccountPosition in accounts.indices){
                accounts[currentAccountPosition].isSelected = true
            }

        }
    }

    inner class HeaderViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemAccountHeaderBinding = ItemAccountHeaderBinding.bind(itemView)
    }

    /**
     * Each setter replaces any earlier listener, since only one listener of each kind is held.
     */
    fun setOnConnectedAccountClickListener(
        mConnectedAccountClickListener: OnConnectedAccountClickListener
    ) {
        this.mConnectedAccountClickListener = mConnectedAccountClickListener
    }

    fun setOnRefreshAccountClickListener(
        mRefreshAccountClickListener: OnRefreshAccountClickListener
    ) {
        this.mRefreshAccountClickListener = mRefreshAccountClickListener
    }

}
