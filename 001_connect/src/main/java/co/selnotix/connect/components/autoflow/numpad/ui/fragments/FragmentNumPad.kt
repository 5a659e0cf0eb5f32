/*
 * Collects a transfer amount on a number pad, checks it against the transfer limits in the app
 * config, and submits either a wire or a regular transfer through the view model. On view creation
 * it registers the listeners and reads the connection, account, beneficiary, remark and wire flag
 * from the arguments, along with the limits. If there is a non-zero minimum, it prefills that
 * amount. The text watcher enables the send button only for amounts inside the limits. Tapping
 * send notifies the transfer listener and enqueues the request. The observed result is then
 * reported to the listener and leads to the result screen. applyExtras must run before the
 * max-length filter and the prefill, since both read the limits it sets.
 */
package co.selnotix.connect.components.autoflow.numpad.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import co.selnotix.connect.R
import co.selnotix.connect.components.autoflow.numpad.ui.DapiNumPadActivity
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.dto.DapiAccountsDTO.DapiAccount
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.databinding.FragmentNumPadBinding
import co.selnotix.connect.di.Injector
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.makeViewClickableWithColors
import co.selnotix.connect.utils.helpers.roundOffDecimal
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.helpers.showKeyboard
import co.selnotix.connect.utils.helpers.waitThenExecute
import co.selnotix.connect.utils.livedata.StateData
import java.io.Serializable

class FragmentNumPad : Fragment() {
    private var _binding: FragmentNumPadBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Created on first use from the host activity, so the first access must happen while the
     * fragment is attached.
     */
    private val mViewModel by lazy { Injector.injectNumPadViewModel(requireActivity()) }
    private var remark: String? = null
    private var connection: InternalDapiConnection? = null
    private var account: DapiAccount? = null
    /**
     * Kept untyped; createPayment casts it to DapiWireBeneficiary or DapiBeneficiary according to
     * isWire.
     */
    private var beneficiary: Serializable? = null
    private var isWire = false
    private var currency: String? = null
    /**
     * Set from Dapi.appConfig in applyExtras; while either limit is null the text watcher does
     * nothing, so send stays disabled.
     */
    private var maxAmount: Int? = null
    private var minAmount: Int? = null
    private var balanceAmount: String? = null
    private var enteredAmount: Double? = null

    private lateinit var navController: NavController

    /**
     * Selects which limit label and value showInvalidAmountError displays.
     */
    enum class InvalidAmountError { OVERVALUE, UNDERVALUE }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentNumPadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The delayed task in doShakeAnimation reads _binding with a safe call, so it does nothing
        // once this is cleared.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed later by showError and showSuccess to reach the result screen.
        navController = Navigation.findNavController(view)

        registerAmountTextWatcher()
        requireActivity().showKeyboard(binding.etNumpad)
        // Send starts disabled until the text watcher accepts an amount.
        makeSendButtonClickable(false)
        applyExtras()
        registerSendMoneyClickListener()
        registerBackArrowClickListener()
        setNumPadEditTextMaxLength()

        // setText fires onTextChanged, so the prefilled minimum is validated at once; with min 10
        // and max 5000 the send button becomes enabled.
        if (minAmount != null && minAmount != 0)
            binding.etNumpad.setText(minAmount.toString(), TextView.BufferType.EDITABLE)
    }


    private fun createPayment() {
        // Disabling send stops a second tap from enqueuing another request while the loading
        // overlay is shown.
        makeSendButtonClickable(false)
        (requireActivity() as DapiNumPadActivity).binding.cvNumpadLoading.show()
        enteredAmount = binding.etNumpad.text.toString().toDouble()
        // The wire flag picks both the request builder and the beneficiary cast; the nullable cast
        // lets a null beneficiary through, but an object of the other type throws
        // ClassCastException.
        if (isWire)
            with(mViewModel) {
                enqueue(
                    getCreateWireTransferRequest(
                        connection!!,
                        account!!,
                        beneficiary as DapiWireBeneficiary?,
                        enteredAmount!!,
                        remark
                    )
                )
            }
        else
            with(mViewModel) {
                enqueue(
                    getCreateTransferRequest(
                        connection!!,
                        account!!,
                        beneficiary as DapiBeneficiary?,
                        enteredAmount!!,
                        remark
                    )
                )
            }

        // The outcome of the enqueued request arrives through transferLiveData, and this observer
        // handles it.
        observeTransferLiveData()
    }

    private fun observeTransferLiveData() {
        mViewModel.transferLiveData.observe(viewLifecycleOwner) {
            // Statuses other than SUCCESS and ERROR are ignored, so the loading overlay stays
            // visible until one of them arrives.
            when (it.status) {
                StateData.DataStatus.SUCCESS -> {
                    (requireActivity() as DapiNumPadActivity).binding.cvNumpadLoading.hide()
                    // The result triple supplies the exposed account, the second value, and the
                    // reference and operation ID from the third, both of which may be null.
                    Dapi.transferListener?.onTransferSuccess(
                        it.data!!.first.exposed()!!,
                        it.data!!.second,
                        it.data!!.third?.reference,
                        it.data!!.third?.operationID
                    )
                    showSuccess(it.data!!.third?.reference)
                }
                StateData.DataStatus.ERROR -> {
                    (requireActivity() as DapiNumPadActivity).binding.cvNumpadLoading.hide()
                    // A failure is reported with the account from the arguments, since the error
                    // state carries no account.
                    Dapi.transferListener?.onTransferFailure(account!!.exposed(), it.error!!)
                    showError(it.error!!)
                }
                else -> {
                }
            }
        }
    }

    private fun registerAmountTextWatcher() {
        binding.etNumpad.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()

                // The range check is inclusive. With min 10 and max 5000, "10" and "5000" enable
                // send, "5001" shows the maximum error and "9" shows the minimum error. Empty text
                // disables send and shows no message. "0" disables send and, when the minimum is
                // above zero, also shows the minimum error.
                if (maxAmount != null && minAmount != null) {
                    if (
                        (str.isNotEmpty() && !str.isBlank() && str != "0" && str.toLong() <= maxAmount!! && str.toLong() >= minAmount!!)
                    ) {
                        binding.tvMinimumOrMaximumText.hide()
                        binding.tvMinimumOrMaximumValue.hide()
                        makeSendButtonClickable(true)
                    } else {
                        makeSendButtonClickable(false)
                        if (str.isNotEmpty() && !str.isBlank() && str.toLong() > maxAmount!!) {
                            showInvalidAmountError(InvalidAmountError.OVERVALUE)
                        }
                        if (str.isNotEmpty() && !str.isBlank() && str.toLong() < minAmount!!)
                            showInvalidAmountError(InvalidAmountError.UNDERVALUE)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun registerSendMoneyClickListener() {
        binding.btnSend.setOnClickListener {
            // An empty or "0" amount shakes the field instead of submitting.
            val amount = binding.etNumpad.text.toString()

            if (amount != "" && amount != "0") {
                // willTransferAmount is called before the request is built, with the same amount
                // that createPayment parses.
                Dapi.transferListener?.willTransferAmount(amount.toDouble(), account!!.exposed()!!)
                createPayment()
            } else
                doShakeAnimation()
        }
    }

    private fun registerBackArrowClickListener() {
        binding.layoutBackArrowGrey.ivBackArrow.setOnClickListener {
            // Back navigation is left to the activity's own back handling.
            requireActivity().onBackPressed()
        }
    }

    private fun showError(error: DapiError) {
        val bundle = Bundle()
        // Both outcomes use the same navigation action and differ only in the bundle key:
        // DAPI_ERROR here, REFERENCE in showSuccess.
        bundle.putSerializable("DAPI_ERROR", error)
        navController.navigate(R.id.action_fragmentNumPad_to_fragmentResult, bundle)
    }

    private fun showSuccess(reference: String?) {
        val bundle = Bundle()
        // The reference may be null when the transfer result carries none.
        bundle.putString("REFERENCE", reference)
        navController.navigate(R.id.action_fragmentNumPad_to_fragmentResult, bundle)
    }

    private fun doShakeAnimation() {
        val shakeAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.shake_anim)
        binding.etNumpad.startAnimation(shakeAnimation)

        // After 500 ms the animation is stopped on the UI thread. The safe calls on activity and
        // _binding make this a no-op if the fragment was detached or its view destroyed in the
        // meantime.
        waitThenExecute(500) {
            activity?.runOnUiThread {
                shakeAnimation.cancel()
                shakeAnimation.reset()
                _binding?.etNumpad?.clearAnimation()
            }
        }
    }

    private fun makeSendButtonClickable(isClickable: Boolean) {
        binding.btnSend.makeViewClickableWithColors(
            isClickable,
            binding.cvSend,
            R.color.blue,
            R.color.blue
        )
    }

    private fun setNumPadEditTextMaxLength() {
        // The limit is on digits, not value. A max of 5000 allows four characters, so 9999 can be
        // typed and then gets the maximum error from the watcher.
        binding.etNumpad.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxAmount.toString().length))
    }

    @SuppressLint("SetTextI18n")
    private fun showInvalidAmountError(type: InvalidAmountError) {
        binding.tvMinimumOrMaximumText.show()
        binding.tvMinimumOrMaximumValue.show()

        if (type == InvalidAmountError.OVERVALUE) {
            binding.tvMinimumOrMaximumText.text = "Maximum amount"
            // Displays the currency code followed by the limit, separated by a space.
            binding.tvMinimumOrMaximumValue.text = "$currency $maxAmount"
        } else {
            binding.tvMinimumOrMaximumText.text = "Minimum amount"
            binding.tvMinimumOrMaximumValue.text = "$currency $minAmount"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun applyExtras() {
        // Without arguments nothing is read and the screen keeps its defaults
        if (arguments != null) {
            requireArguments().let {
                remark = it.getString("REMARK")
                // Both DAPI_CONNECTION and ACCOUNT must be present, because a missing value fails
                // the non-null cast.
                connection = it.getSerializable("DAPI_CONNECTION") as InternalDapiConnection
                account = it.getSerializable("ACCOUNT") as DapiAccount
                beneficiary = it.getSerializable("BENEFICIARY")
                // A missing IS_WIRE key reads as false, which selects a regular transfer.
                isWire = it.getBoolean("IS_WIRE")
            }

            currency = account?.balance?.currency?.code
            // The balance amount is rounded with roundOffDecimal before being shown next to the
            // currency code.
            balanceAmount = account?.balance?.let { it.amount?.roundOffDecimal() }.toString()
            binding.tvNumpadCurrency.text = currency
            binding.tvBalanceAmount.text = "$currency $balanceAmount"

            // The limits come from the global app config rather than the arguments; when the
            // config is null they stay null and send is never enabled.
            maxAmount = Dapi.appConfig?.maxTransferAmount
            minAmount = Dapi.appConfig?.minTransferAmount
        }
    }
}
