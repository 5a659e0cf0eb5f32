/*
 * Runs the multi-factor step of a resumed job. It reads bank styling, a request body and a list of
 * user inputs from the launching intent. For two bank short names it first walks the user through
 * three instruction pages, then shows the input list. The answers are put into the request body
 * and passed to the view model's resumeJob. The outcome returns through resumeJobLiveData, which
 * closes the screen and forwards data or error to the static resumeJobCallback.
 */
package co.selnotix.connect.mfa.ui

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import co.selnotix.connect.R
import co.selnotix.connect.components.mfa.ResumeJobCallback
import co.selnotix.connect.components.mfa.adapters.AdapterMFAUserInputs
import co.selnotix.connect.components.mfa.adapters.AdapterMfaInstructions
import co.selnotix.connect.components.mfa.ui.DapiMfaViewModel
import co.selnotix.connect.data.endpoint_models.DapiUserInputs
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.databinding.LayoutMFABinding
import co.selnotix.connect.di.Injector
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.makeViewClickableWithColors
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.helpers.tintBackgroundColor
import co.selnotix.connect.utils.livedata.StateData
import com.bumptech.glide.Glide

internal class ActivityMFA : AppCompatActivity(), AdapterMFAUserInputs.OnMfaAnswerChangeListener {

    /**
     * The four styling fields are filled from the "MFA_BODY" map in applyExtras and stay null
     * until then, so every `!!` on them depends on applyExtras running first.
     */
    private var bankShortName: String? = null
    private var fullLogo: String? = null
    private var primaryColor: String? = null
    private var secondaryColor: String? = null

    /**
     * Request map from the caller, sent back unchanged except that its "userInputs" entry is
     * overwritten with the adapter's list on each submit.
     */
    private lateinit var body: HashMap<String, Any?>
    private lateinit var mfaUserInputsList: MutableList<DapiUserInputs>
    private lateinit var mfaUserInputsAdapter: AdapterMFAUserInputs
    private lateinit var binding: LayoutMFABinding

    companion object {
        /**
         * Static, so it is shared by every instance and outlives the activity; it is the only path
         * by which results leave this screen, and nothing here clears it.
         */
        var resumeJobCallback: ResumeJobCallback? = null
    }

    /**
     * Created on first access, which in onCreate is observeResumeJobLiveData, unless the user has
     * already acted.
     */
    private val mMfaViewModel: DapiMfaViewModel by lazy {
        Injector.injectMfaViewModel(this)
    }

    /**
     * The order matters: applyExtras must precede applyBackgrounds, selectLayout and
     * makeSubmitButtonClickable, which dereference the colors and inputs list it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutMFABinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyExtras()
        applyBackgrounds(primaryColor!!)
        showBankLogo()
        selectLayout()
        // Starts disabled; only onAnswerChanged from the adapter can enable it.
        makeSubmitButtonClickable(false)
        registerClickListeners()
        observeResumeJobLiveData()
    }

    /**
     * Reports cancellation as a "USER_CANCELLED" error on the same LiveData the resume result
     * uses, so a caller sees it as a failure rather than silence.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        mMfaViewModel.resumeJobLiveData.postError(
            DapiError("USER_CANCELLED", "MFA was cancelled", "MFA was cancelled")
        )
    }

    /**
     * Called by the input adapter whenever its filled state changes, keeping the button in step
     * with the answers.
     */
    override fun onAnswerChanged(isFilled: Boolean) {
        makeSubmitButtonClickable(isFilled)
    }


    /**
     * Submit sends the body, then locks the button and the input fields and swaps the button for
     * the loader, so a second submit cannot start while the first job is pending.
     */
    private fun registerClickListeners() {
        binding.btnMfaContinue.setOnClickListener {
                addAnswerToRequestBody()
                mMfaViewModel.resumeJob(body)
                makeSubmitButtonClickable(false)
                disableInteractionWithMfa()
                showLoader()
        }
        binding.ivBackArrow.setOnClickListener {
            onBackPressed()
        }
        // Page index 2 is the third and last instruction page. There the screen switches to the
        // input form and restores the bank color that showMfaInstructions replaced with grey.
        binding.cvInstructionsNext.setOnClickListener{
            if (binding.vpMfaInstructions.currentItem == 2) {
                showMfaInput()
                applyBackgrounds(primaryColor!!)
            } else {
                presentNextPage()
            }
        }
    }

    /**
     * Both terminal states close the screen before invoking the callback; any other status, such
     * as loading, is ignored. A SUCCESS without data or an ERROR without an error would throw on
     * `!!`.
     */
    private fun observeResumeJobLiveData() {
        mMfaViewModel.resumeJobLiveData.observe(this) {
            when (it.status) {
                StateData.DataStatus.SUCCESS -> {
                    finish()
                    resumeJobCallback?.onSuccess(it.data!!)
                }
                StateData.DataStatus.ERROR -> {
                    finish()
                    resumeJobCallback?.onFailure(it.error!!)
                }
                else -> {}
            }
        }
    }

    /**
     * The list comes from the intent. Once it is bound, the loader gives way to the continue
     * button, which stays disabled until answers are filled.
     */
    private fun initMFAUserInputsRecyclerView() {
        mfaUserInputsAdapter = AdapterMFAUserInputs(bankShortName)
        mfaUserInputsAdapter.setOnMfaAnswerChangeListener(this)
        binding.rvMfa.layoutManager = LinearLayoutManager(this)
        mfaUserInputsAdapter.setMfaUserInputsList(mfaUserInputsList)
        binding.rvMfa.adapter = mfaUserInputsAdapter
        binding.mfaLoader.hide()
        binding.btnMfaContinue.show()
    }

    /**
     * Locks every text field that currently has a bound holder, so answers cannot change while the
     * job resumes.
     */
    private fun disableInteractionWithMfa() {
        (0..binding.rvMfa.childCount).forEach { index ->
            val holder = binding.rvMfa.findViewHolderForAdapterPosition(index)
            // Positions without a bound view holder return null and are skipped.
            if (holder != null) {
                // A security question, an OTP, anything else a captcha
                when (holder.itemViewType) {
                    AdapterMFAUserInputs.VIEW_TYPE_SECURITY_QUESTION -> {
                        (holder as AdapterMFAUserInputs.SecurityQuestionViewHolder)
                            .binding.etSecurityQuestionAnswer?.apply {
                                isEnabled = false
                                isClickable = false
                                isFocusable = false
                            }
                    }
                    AdapterMFAUserInputs.VIEW_TYPE_OTP -> {
                        (holder as AdapterMFAUserInputs.OTPViewHolder)
                            .binding.etOtpAnswer?.apply {
                                isEnabled = false
                                isClickable = false
                                isFocusable = false
                            }
                    }
                    else -> {
                        (holder as AdapterMFAUserInputs.CaptchaViewHolder)
                            .binding.etCaptchaAnswer?.apply {
                                isEnabled = false
                                isClickable = false
                                isFocusable = false
                            }
                    }
                }
            }
        }
    }

    /**
     * Uses secondaryColor for both color arguments, so it throws if applyExtras did not set it.
     */
    private fun makeSubmitButtonClickable(isClickable: Boolean) {
        binding.btnMfaContinue.makeViewClickableWithColors(
            isClickable,
            binding.cvMfaContinue,
            secondaryColor!!,
            secondaryColor!!
        )
    }

    /**
     * The instruction screen uses a grey tint instead of the bank color. For a color of 0xFFEEEEEE
     * the mask leaves 0xEEEEEE, giving "#eeeeee".
     */
    private fun showMfaInstructions() {
        binding.clMfa.hide()
        binding.clMfaInstructions.show()
        // Drop the alpha channel to build a "#RRGGBB" string
        val primaryBackground = "#" + Integer.toHexString(
            ContextCompat.getColor(this, R.color.lightGrey) and 0x00ffffff
        )
        applyBackgrounds(primaryBackground)
        val images = getInstructionsImages()
        initMfaViewPager(images)
    }

    private fun initMfaViewPager(images: Array<Int>) {
        binding.vpMfaInstructions.adapter = AdapterMfaInstructions(this, images)
        binding.dotsIndicator.setViewPager(binding.vpMfaInstructions)
        listenToPageChanges()
    }

    /**
     * Text is updated from onPageScrolled rather than onPageSelected, so it follows the page under
     * the user's finger during a drag.
     */
    private fun listenToPageChanges() {
        binding.vpMfaInstructions.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                showInstruction(position)
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun showInstruction(position: Int) {
        when (position) {
            0 -> {
                when (bankShortName) {
                    "ENBD" -> {
                        binding.tvInstruction.text = "Open Emirates NBD app"
                    }
                    "HSBC" -> {
                        (
                                "Press and hold power button to turn on your Secure Key, " +
                                        "then enter your Secure Key PIN"
                                ).also { binding.tvInstruction.text = it }
                    }
                }
            }
            1 -> {
                when (bankShortName) {
                    "ENBD" -> {
                        binding.tvInstruction.text = "Select smart pass"
                    }
                    "HSBC" -> {
                        binding.tvInstruction.text =
                            "When HSBC displays, press yellow square button. A dash will appear on the " +
                                    "screen. Please check and enter the last 4 digits of the payee\u2019s account number, IBAN or credit " +
                                    "card number."
                    }
                }
            }
            2 -> {
                when (bankShortName) {
                    "ENBD" -> {
                        binding.tvInstruction.text =
                            "Enter the code from the banking application in the verification field"
                    }
                    "HSBC" -> {
                        (
                                "Press yellow square button and the 6 digit code will be show on your " +
                                        "Secure Key display. Enter the 6 digit code to continue."
                                ).also { binding.tvInstruction.text = it }
                    }
                }
            }
        }
    }

    /**
     * Each known bank yields three images, one per instruction page. The empty branch is not
     * reached through selectLayout, which shows instructions only for these two names.
     */
    private fun getInstructionsImages(): Array<Int> = when (bankShortName) {
        "ENBD" -> arrayOf(
            R.drawable.icon_smartpass1, R.drawable.icon_smartpass2,
            R.drawable.icon_smartpass3
        )
        "HSBC" -> arrayOf(
            R.drawable.icon_hsbc_pin1, R.drawable.icon_hsbc_pin2,
            R.drawable.icon_hsbc_pin2
        )
        else -> arrayOf()
    }

    /**
     * Advancing past the last page never happens here, because the listener for the next button
     * switches to the input form on page 2.
     */
    private fun presentNextPage() {
        binding.vpMfaInstructions.currentItem = binding.vpMfaInstructions.currentItem + 1
    }


    /**
     * Any other name, including null, goes straight to the input form.
     */
    private fun selectLayout() {
        if (bankShortName == "ENBD" || bankShortName == "HSBC") showMfaInstructions()
        else showMfaInput()
    }

    private fun showLoader() {
        binding.mfaLoader.show()
        binding.btnMfaContinue.hide()
    }

    private fun showMfaInput() {
        binding.clMfa.show()
        binding.clMfaInstructions.hide()
        initMFAUserInputsRecyclerView()
    }

    private fun showBankLogo() {
        Glide.with(this).load(fullLogo).into(binding.ivBankLogo)
    }

    private fun applyBackgrounds(primaryColor: String) {
        binding.flMfa.tintBackgroundColor(primaryColor)
    }

    /**
     * Replaces the entry rather than merging, so a repeated submit sends only the latest answers.
     */
    private fun addAnswerToRequestBody() {
        body["userInputs"] = mfaUserInputsAdapter.getMfaUserInputsList()
    }

    /**
     * The intent must carry "RESUME_JOB_BUNDLE" with all three serializable entries; a missing
     * bundle throws, and wrong types fail the casts. The back arrow is hidden because the system
     * back action cancels.
     */
    private fun applyExtras() {
        if (intent != null) {
            binding.layoutBackArrow.root.hide()
            val bundle = intent.getBundleExtra("RESUME_JOB_BUNDLE")!!
            val bankInfo = bundle.getSerializable("MFA_BODY") as HashMap<String, String>
            bankShortName = bankInfo["shortBankName"]
            fullLogo = bankInfo["fullLogo"]
            primaryColor = bankInfo["primaryColor"]
            secondaryColor = bankInfo["secondaryColor"]
            body = bundle.getSerializable("REQUEST_BODY_MAP") as HashMap<String, Any?>
            mfaUserInputsList =
                bundle.getSerializable("MFA_USER_INPUTS") as MutableList<DapiUserInputs>
        }
    }
}
