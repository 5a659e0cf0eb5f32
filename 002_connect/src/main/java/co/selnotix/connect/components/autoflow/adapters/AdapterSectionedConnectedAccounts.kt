/*
 * Shows one bank connection as a RecyclerView section: a header with the bank name and an update
 * or retry button, then one row per account with its type, formatted number, balance, logo and
 * time since last refresh. Rows are counted and filled from connection.accounts, while the
 * separate list accounts carries the isSelected flags that pick each card's tint. For a demo
 * connection, rows show a loader card with a status message, and the header shows a spinner or a
 * "Try again" button depending on isSuccessful. Row clicks go to OnConnectedAccountClickListener
 * and mark the clicked account selected. Header button clicks go to OnAccountOptionsClickListener.
 */
package co.selnotix.connect.components.autoflow.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import co.selnotix.connect.R
import co.selnotix.connect.data.endpoint_models.Accounts
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.utils.helpers.TimeAgo
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.helpers.tintBackgroundColor
import co.selnotix.connect.utils.helpers.getFormattedAccountNumber
import co.selnotix.connect.utils.ui.sectionedrecyclerview.Section
import co.selnotix.connect.utils.ui.sectionedrecyclerview.SectionParameters
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily

/**
 * base is subtracted from the adapter position on click to get an index into accounts, so it must
 * equal the adapter position of this section's first account row.
 */
class AdapterSectionedConnectedAccounts(
        private val mContext: FragmentActivity,
        internal val connection: InternalDapiConnection,
        private val base : Int,
        private val mRecyclerView: RecyclerView
) : Section(SectionParameters.builder()
        .itemResourceId(R.layout.item_account)
        .headerResourceId(R.layout.item_account_header)
        .build()) {

    private var mConnectedAccountClickListener: OnConnectedAccountClickListener? = null
    private var mAccountOptionsClickListener: OnAccountOptionsClickListener? = null
    /**
     * Index into accounts of the last clicked row, written only in ContentViewHolder.onClick; it
     * stays 0 until the first click.
     */
    var currentAccountPosition : Int = 0

    var accounts = mutableListOf<Accounts.DapiAccount>()

    init {
        // toMutableList makes a new list once at construction, so later changes to
        // connection.accounts are not seen here, but it holds the same account objects, so setting
        // isSelected through it changes them for both lists.
        accounts = connection.accounts.toMutableList()
    }

    /**
     * For a demo connection this still counts real accounts, so each account gets one loader row.
     */
    override fun getContentItemsTotal(): Int {
        return connection.accounts.size
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The demo branch returns early, so account fields, corner rounding and tint are never set
        // on these rows.
        if (connection.isDemo) {
            holder?.itemView?.findViewById<MaterialCardView>(R.id.cvConnectedAccountLoader)?.show()
            holder?.itemView?.findViewById<MaterialCardView>(R.id.cvConnectedAccount)?.hide()
            if (connection.isSuccessful) {
                holder?.itemView?.findViewById<TextView>(R.id.tvAccountStatus)?.apply {
                    text = "Loading account..."
                }
            } else {
                holder?.itemView?.findViewById<TextView>(R.id.tvAccountStatus)?.apply {
                    text = "Couldn't fetch account data"
                }
            }
            return
        }

        // position is used directly as an index into connection.accounts, the same list that
        // getContentItemsTotal counts.
        val account = connection.accounts[position]
        val lastRefreshText = TimeAgo().convertTimeToText(account.lastRefreshedDate)

        val itemView = holder!!.itemView

        // Corners are set on every bind because a recycled card keeps the shape of whatever
        // position it showed before.
        applyCornerRadius(itemView, position)

        itemView.findViewById<TextView>(R.id.tvAccountType).text = account.type?.capitalize()
        itemView.findViewById<TextView>(R.id.tvAccountNumber).text = getFormattedAccountNumber(account.number)
        // With currency code "AED" and amount 120.5 this reads "AED 120.5"; a null balance would
        // read "null", but the check below hides the text in that case.
        itemView.findViewById<TextView>(R.id.tvBalanceAndCurrency).text = "${account.currency?.code} ${account.balance?.amount}"

        // Every row of a connection loads the same miniLogo.
        Glide
            .with(itemView.context)
            .load(connection.miniLogo)
            .into(itemView.findViewById<ImageView>(R.id.ivAccountLogo))

        // Balance still loading: show the progress bar instead of the amount
        if(account.balance == null) {
            itemView.findViewById<TextView>(R.id.tvBalanceAndCurrency).hide()
            itemView.findViewById<ProgressBar>(R.id.pbBalanceLoader).show()
        } else {
            itemView.findViewById<TextView>(R.id.tvBalanceAndCurrency).show()
            itemView.findViewById<ProgressBar>(R.id.pbBalanceLoader).hide()
        }

        // The timestamp is cleared when convertTimeToText returns null, so a recycled row does not
        // show an older value.
        if(lastRefreshText != null) {
            itemView.findViewById<TextView>(R.id.tvLastRefresh).setText(lastRefreshText)
        } else {
            itemView.findViewById<TextView>(R.id.tvLastRefresh).setText("")
        }

        // accounts is the constructor-time copy and can be shorter than connection.accounts; when
        // the position is past its end, no tint is applied.
        if (accounts.size > position) {
            // A null isSelected counts as unselected, so a recycled card loses a tint it last had.
            if (accounts[position].isSelected == true)
                tintBackgroundColor(itemView.findViewById(R.id.cvContentConnectionAccount),
                    mContext, R.color.colorWhite)
            else
                tintBackgroundColor(itemView.findViewById(R.id.cvContentConnectionAccount),
                    mContext, R.color.foregroundGrey)
        }
    }


    /**
     * With three accounts, position 0 rounds the top corners, position 2 rounds the bottom and
     * position 1 rounds none. The size check comes first because a single row is both first and
     * last and gets all four corners.
     */
    private fun applyCornerRadius(view: View, position: Int) {
        val cornerRadius = view.resources.getDimension(R.dimen.accountCornerRadius)
        if (connection.accounts.size == 1) roundViewCorners(view.findViewById(R.id.cvConnectedAccount), cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        else when (position) {
            0 -> roundViewCorners(view.findViewById(R.id.cvConnectedAccount), cornerRadius, cornerRadius, 0f, 0f)
            connection.accounts.size - 1 -> roundViewCorners(view.findViewById(R.id.cvConnectedAccount), 0f, 0f, cornerRadius, cornerRadius)
            else -> roundViewCorners(view.findViewById(R.id.cvConnectedAccount), 0f, 0f, 0f, 0f)
        }
    }

    private fun roundViewCorners(
        view: MaterialCardView,
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
    ) {
        // The builder starts from the card's current shape, so only the corner settings are
        // replaced; a ROUNDED corner with size 0f draws square.
        view.shapeAppearanceModel = view.shapeAppearanceModel.toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
            .setTopRightCorner(CornerFamily.ROUNDED, topRight)
            .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft)
            .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight)
            .build()
    }

    /**
     * Each branch sets the spinner and button visibility itself, so a reused header never keeps a
     * state from another connection.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val itemView = holder!!.itemView

        itemView.findViewById<TextView>(R.id.tvBankName).text = connection.bankFullName

        if (connection.isDemo) {
            if (connection.isSuccessful) {
                itemView.findViewById<ProgressBar>(R.id.pbAccountsHeader).show()
                itemView.findViewById<TextView>(R.id.btnUpdate).hide()
            } else {
                itemView.findViewById<ProgressBar>(R.id.pbAccountsHeader).hide()
                itemView.findViewById<TextView>(R.id.btnUpdate).show()
                itemView.findViewById<TextView>(R.id.btnUpdate).text = "Try again"
                itemView.findViewById<TextView>(R.id.btnUpdate).setTextColor(ContextCompat.getColor(itemView.context,
                    R.color.pinkRed))
            }
        } else {
            itemView.findViewById<ProgressBar>(R.id.pbAccountsHeader).hide()
            itemView.findViewById<TextView>(R.id.btnUpdate).text = "Update"
            itemView.findViewById<TextView>(R.id.btnUpdate).setTextColor(ContextCompat.getColor(itemView.context,
                R.color.blue))

            itemView.findViewById<TextView>(R.id.btnUpdate).show()
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; "Update" and "Try again" reach the same callback.
        itemView.findViewById<TextView>(R.id.btnUpdate).setOnClickListener {
            mAccountOptionsClickListener?.onAccountOptionsClick(connection, itemView)
        }
    }

    /**
     * No footer layout is given in the section parameters, so there is nothing to bind.
     */
    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder?) {}

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return ContentViewHolder(view!!)
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        /**
         * The listener runs before currentAccountPosition is updated, so during the callback that
         * field still holds the previous click's index.
         */
        override fun onClick(v: View?) {
            mConnectedAccountClickListener?.onConnectedAccountItemClick(adapterPosition, v!!, this@AdapterSectionedConnectedAccounts)
            // With base 1 and adapterPosition 3 this gives index 2.
            currentAccountPosition = adapterPosition - base
            // The tint is applied to the visible card at once; the isSelected flag set below keeps
            // the white tint on later rebinds.
            val holder = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition)
            val currentView = holder!!.itemView
            currentView
                .findViewById<CardView?>(R.id.cvContentConnectionAccount)?.apply {
                tintBackgroundColor(
                    this,
                    mContext,
                    R.color.colorWhite)
            }
            // The range check stops a base that doesn't match the layout from indexing outside
            // accounts; only the clicked account's flag is written here.
            if (currentAccountPosition >= 0 && currentAccountPosition < accounts.size) accounts[currentAccountPosition].isSelected = true

        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Only one listener is kept; a new call replaces the earlier one.
     */
    fun setOnConnectedAccountClickListener(mConnectedAccountClickListener: OnConnectedAccountClickListener) {
        this.mConnectedAccountClickListener = mConnectedAccountClickListener
    }

    fun setOnAccountOptionsClickListener(mAccountOptionsClickListener: OnAccountOptionsClickListener) {
        this.mAccountOptionsClickListener = mAccountOptionsClickListener
    }

    interface OnConnectedAccountClickListener {
        /**
         * position is the raw adapter position, not an index into accounts.
         */
        fun onConnectedAccountItemClick(position: Int, view: View, section: AdapterSectionedConnectedAccounts)
    }

    interface OnAccountOptionsClickListener {
        /**
         * Receives the header's item view, not the button that was tapped.
         */
        fun onAccountOptionsClick(internalDapiConnection: InternalDapiConnection, view: View)
    }
}
