/*
 * Shows the final screen of the transfer flow: a success or error message, with an icon, built
 * from the fragment arguments. It reads the arguments first, and the presence of a DapiError
 * decides which branch fills in the title, message and icon. The button and the system Back key
 * both lead to close(). close() tells every registered listener, finishes the host activity and
 * notifies the SDK's transfer listener.
 */
package co.selnotix.connect.mfa.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import co.selnotix.connect.R
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.utils.constants.BundleConstants

internal class FragmentResult : Fragment() {

    private var navController: NavController? = null

    private var error: DapiError? = null

    private var isError: Boolean = true

    private var imgResource: Int? = null

    private var reference: String? = null

    companion object {
        /**
         * Kept in the companion object, so the list is shared by every instance and outlives any
         * single fragment; callers register and remove their own listeners.
         */
        private val resultClosureListeners: MutableList<ResultClosureListener> = mutableListOf()

        fun addResultClosureListener(resultClosureListener: ResultClosureListener) {
            resultClosureListeners.add(resultClosureListener)
        }

        fun removeResultClosureListener(resultClosureListener: ResultClosureListener) {
            resultClosureListeners.remove(resultClosureListener)
        }

        interface ResultClosureListener {
            fun onClosed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mfa_fragment_result, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)

        applyExtras()
        // Computed only after applyExtras() has read the arguments, so a missing DAPI_ERROR
        // argument means the success screen.
        isError = error != null
        if (isError) {
            // Only an exact title match picks the lock icon; any other error title, including a
            // null one, gets the exclamation icon.
            imgResource = if (error?.title == "Account Locked") {
                R.drawable.icon_red_lock
            } else {
                R.drawable.icon_red_exclamation
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = error?.title
            requireView().findViewById<TextView>(R.id.tvMsg).text = error?.message
        } else {
            imgResource = R.drawable.icon_success
            requireView().findViewById<TextView>(R.id.tvTitle).text = "Transfer Successful"
            // With reference "AB12" the message becomes two lines: the success text, then
            // "reference: AB12"; with no reference only the first line shows.
            requireView().findViewById<TextView>(R.id.tvMsg).text =
                "Your transfer has been successful" + (if (reference == null) "" else "\nreference: $reference")
            requireView().findViewById<TextView>(R.id.btnResult).text = "Continue"
        }

        // Both branches above assign imgResource, so the non-null assertion cannot fail here.
        requireView().findViewById<ImageView>(R.id.ivImg)
            .setImageDrawable(ContextCompat.getDrawable(requireContext(), imgResource!!))

        registerButtonClickListeners()
        registerBackPressedListener()
    }

    private fun registerButtonClickListeners() {
        requireView().findViewById<TextView>(R.id.btnResult)
            .setOnClickListener {
                close()
            }
    }

    /**
     * Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed; passing
     * true enables it at once, which means Back never pops to an earlier step.
     */
    private fun registerBackPressedListener() =
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    close()
                }
            })

    /**
     * Listeners run before the activity finishes, so they can still react while it is alive.
     */
    private fun close() {
        resultClosureListeners.forEach { it.onClosed() }
        // The check avoids a second finish() when close() runs again while the activity is already
        // finishing.
        if (!requireActivity().isFinishing) {
            requireActivity().finish()
        }
        Dapi.transferListener?.onUiDismissed()
    }

    private fun applyExtras() {
        // The cast to a nullable type lets a missing key give null instead of throwing.
        error = requireArguments().getSerializable(BundleConstants.DAPI_ERROR) as DapiError?
        reference = requireArguments().getString(BundleConstants.REFERENCE)
    }

}
