/*
 * Shows the closing screen of a flow, as a success or an error. The arguments may carry a
 * serialized DapiError and a reference string, and the presence of an error alone decides which
 * texts and icon are shown. Pressing OK or Back runs close(), which calls every listener in the
 * shared companion list, finishes the host activity and then tells Dapi.transferListener that the
 * UI was dismissed. The view binding is valid only between onCreateView and onDestroyView.
 */
package co.selnotix.connect.components.mfa.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.databinding.FragmentResultBinding

internal class FragmentResult : Fragment() {

    private var _binding: FragmentResultBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView, because _binding is null
     * outside that window.
     */
    private val binding get() = _binding!!
    private var imgResource: Int? = null
    private var reference: String? = null
    /**
     * The default of true does not last, because onViewCreated sets it again from error.
     */
    private var isError: Boolean = true
    private lateinit var navController: NavController
    private var error: DapiError? = null

    companion object {

        interface ResultClosureListener {
            fun onClosed()
        }

        /**
         * The list lives in the companion, so every instance shares it and it outlives any one
         * screen; a listener stays in it and is called on each later close until it is removed.
         */
        private val resultClosureListeners = mutableListOf<ResultClosureListener>()

        fun addResultClosureListener(resultClosureListener: ResultClosureListener) {
            resultClosureListeners.add(resultClosureListener)
        }

        fun removeResultClosureListener(resultClosureListener: ResultClosureListener) {
            resultClosureListeners.remove(resultClosureListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = Navigation.findNavController(view)

        applyExtras()
        // This must come after applyExtras, which is where error is filled; a missing error means
        // the success layout.
        isError = error != null

        // Set content appropriately
        if (isError) {
            // Only an exact title of "Account Locked" gets the lock icon; any other title, or a
            // null one, gets the exclamation icon.
            imgResource = if (error?.title == "Account Locked") R.drawable.icon_red_lock
            else R.drawable.icon_red_exclamation

            binding.tvErrorTitle.text = error?.title
            binding.tvResultErrorMsg.text = error?.message

        } else {
            imgResource = R.drawable.icon_success
            binding.tvErrorTitle.text = "Transfer Successful"
            // For example, reference "R1" gives a second line that reads "reference: R1"; with no
            // reference the message has one line.
            val successMsg = if (reference == null) {
                "Your transfer has been successful"
            } else {
                "Your transfer has been successful\nreference: $reference"
            }
            binding.tvResultErrorMsg.text = successMsg
            binding.btnOk.text = "Continue"
        }

        // Both branches above set imgResource, so the non-null assertion holds here.
        binding.ivResultError.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                imgResource!!
            )
        )

        registerButtonClickListeners()
        registerBackPressedListener()
    }

    private fun registerButtonClickListeners() {
        binding.btnOk.setOnClickListener {
            close()
        }
    }

    private fun registerBackPressedListener() {
        // It is created enabled so that Back is caught, and tying it to viewLifecycleOwner removes
        // it when the view is destroyed.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                close()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    private fun close() {

        for (listener in resultClosureListeners) {
            listener.onClosed()
        }

        // Listeners run before the activity finishes, and finish is skipped if it is already
        // finishing, so there is no second call.
        if (!requireActivity().isFinishing) {
            requireActivity().finish()
        }

        Dapi.transferListener?.onUiDismissed()
    }

    private fun applyExtras() {
        requireArguments().apply {
            // A missing key gives null for either value, which leads to the success screen with no
            // reference line.
            error = requireArguments().getSerializable("DAPI_ERROR") as DapiError?
            reference = requireArguments().getString("REFERENCE")
        }
    }
}
