/*
 * Shows a multi-factor authentication step whose branding, request body and required inputs all
 * come from a bundle in the launching intent. For the ENBD and HSBC bank short names it first
 * shows a three-page instruction pager, and for any other bank it goes straight to the list of
 * input fields. The input adapter reports fill state through onAnswerChanged, which enables or
 * disables the submit button. On submit, the answers go into the request body under "userInputs"
 * and are passed to the view model's resumeJob, and the screen locks and shows a loader. A success
 * or error on resumeJobLiveData closes the screen and is forwarded to the shared
 * resumeJobCallback.
 */
package co.selnotix.connect.components.mfa.ui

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

/**
 * Implements the adapter's answer listener so the input rows can switch the submit button on and
 * off.
 */
class DapiMfaActivity : AppCompatActivity(), AdapterMFAUserInputs.OnMfaAnswerChangeListener {
    private lateinit var binding: LayoutMFABinding
    /**
     * Lazy, so the view model is first created when onCreate reaches observeResumeJobLiveData, or
     * earlier if back is pressed.
     */
    private val mMfaViewModel by lazy { Injector.injectMfaViewModel(this) }
    private lateinit var mfaUserInputsAdapter: AdapterMFAUserInputs
    /**
     * Comes from the launching intent and is changed in place by addAnswerToRequestBody before
     * each resumeJob call.
     */
    private lateinit var body: HashMap<String, Any?>
    private lateinit var mfaUserInputsList: List<DapiUserInputs>
    private var bankShortName: String? = null
    private var fullLogo: String? = null
    private var primaryColor: String? = null
    private var secondaryColor: String? = null

    companion object {
        /**
         * Held on the companion rather than the instance, so the caller sets it outside the
         * intent; it is read when a result arrives, not at launch.
         */
        var resumeJobCallback: ResumeJobCallback? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutMFABinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run first because the calls after it force-unwrap primaryColor and secondaryColor;
        // if either is absent from the bundle's map, onCreate throws a NullPointerException.
        applyExtras()
        applyBackgrounds(primaryColor!!)
        showBankLogo()
        selectLayout()
        // Submit starts disabled and is enabled only when the adapter reports that its answers are
        // filled.
        makeSubmitButtonClickable(false)
        registerClickListeners()
        observeResumeJobLiveData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posts a USER_CANCELLED error on the same live data the observer watches, so a
        // cancellation is routed toward the consumer's onFailure like any other error.
        mMfaViewModel.resumeJobLiveData.postError(DapiError(
            "USER_CANCELLED",
            "MFA was cancelled",
            "MFA was cancelled"
        ))
    }

    override fun onAnswerChanged(isFilled: Boolean) {
        makeSubmitButtonClickable(isFilled)
    }

    private fun registerClickListeners() {
        binding.btnMfaContinue.setOnClickListener {
            // The answers are written into the body before resumeJob, so the request carries them;
            // the lines after this lock the form until a result closes the screen.
            addAnswerToRequestBody()
            mMfaViewModel.resumeJob(body)
            makeSubmitButtonClickable(false)
            disableInteractionWithMfa()
            showLoader()
        }

        binding.ivBackArrow.setOnClickListener {
            onBackPressed()
        }

        binding.cvInstructionsNext.setOnClickListener {
            // Index 2 is the last of the three instruction pages, so "next" there opens the input
            // form and restores the primary colour that showMfaInstructions replaced with grey.
            if (binding.vpMfaInstructions.currentItem == 2) {
                showMfaInput()
                applyBackgrounds(primaryColor!!)
            } else {
                presentNextPage()
            }
        }
    }

    private fun observeResumeJobLiveData() {
        mMfaViewModel.resumeJobLiveData.observe(this) {

            // When MFA screen dismissed, the callback will return to the consumer
            val callback: ResumeJobCallback? = resumeJobCallback
            when (it.status) {
                StateData.DataStatus.SUCCESS -> {
                    finish()
                    // The screen finishes before the consumer is called; the data is
                    // force-unwrapped, so a SUCCESS state must carry data.
                    callback?.onSuccess(it.data!!)
                }
                StateData.DataStatus.ERROR -> {
                    finish()
                    callback?.onFailure(it.error!!)
                }
                else -> {
                }
            }
        }
    }

    private fun initMFAUserInputsRecyclerView() {
        mfaUserInputsAdapter = AdapterMFAUserInputs(bankShortName)
        mfaUserInputsAdapter.setOnMfaAnswerChangeListener(this)
        binding.rvMfa.layoutManager = LinearLayoutManager(this)
        mfaUserInputsAdapter.setMfaUserInputsList(mfaUserInputsList)
        binding.rvMfa.adapter = mfaUserInputsAdapter
        binding.mfaLoader.hide()
        binding.btnMfaContinue.show()
    }

    private fun disableInteractionWithMfa() {
        // Walks adapter positions 0 through the current child count inclusive; positions with no
        // bound holder return null and are skipped by the let.
        for (i in 0..binding.rvMfa.childCount) {
            binding.rvMfa.findViewHolderForAdapterPosition(i)?.let {

                // A security question, an OTP, anything else a captcha
                when (it.itemViewType) {
                    AdapterMFAUserInputs.VIEW_TYPE_SECURITY_QUESTION -> {
                        (it as AdapterMFAUserInputs.SecurityQuestionViewHolder).binding.etSecurityQuestionAnswer?.apply {
                            isEnabled = false
                            isClickable = false
                            isFocusable = false
                        }
                    }
                    AdapterMFAUserInputs.VIEW_TYPE_OTP -> {
                        (it as AdapterMFAUserInputs.OTPViewHolder).binding.etOtpAnswer?.apply {
                            isEnabled = false
                            isClickable = false
                            isFocusable = false
                        }
                    }
                    else -> {
                        (it as AdapterMFAUserInputs.CaptchaViewHolder).binding.etCaptchaAnswer?.apply {
                            isEnabled = false
                            isClickable = false
                            isFocusable = false
                        }
                    }
                }
            }
        }
    }

    private fun makeSubmitButtonClickable(isClickable: Boolean) {

        // secondaryColor is passed for both colour arguments, so the button and its card use the
        // same colour.
        binding.btnMfaContinue.makeViewClickableWithColors(
            isClickable,
            binding.cvMfaContinue,
            secondaryColor!!,
            secondaryColor!!
        )
    }

    private fun showMfaInstructions() {
        binding.clMfa.hide()
        binding.clMfaInstructions.show()
        // Masks off the alpha byte before formatting, so an opaque 0xFF112233 becomes "#112233"
        // for tintBackgroundColor.
        applyBackgrounds("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.lightGrey) and 0x00ffffff))
        val images = getInstructionsImages()
        initMfaViewPager(images)
    }

    private fun initMfaViewPager(images: Array<Int>) {
        binding.vpMfaInstructions.adapter = AdapterMfaInstructions(this, images)
        binding.dotsIndicator.setViewPager(binding.vpMfaInstructions)
        listenToPageChanges()
    }

    private fun listenToPageChanges() {
        binding.vpMfaInstructions.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // onPageScrolled fires repeatedly during a swipe, so the caption follows the page
                // as it scrolls rather than waiting for onPageSelected.
                showInstruction(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {}
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showInstruction(position: Int) {
        when (position) {
            0 -> {
                // Only the two listed short names set text; any other bank leaves the caption
                // unchanged, though selectLayout opens the pager only for these two.
                if (bankShortName == "ENBD") {
                    binding.tvInstruction.text = "Open Emirates NBD app"
                } else if (bankShortName == "HSBC") {
                    binding.tvInstruction.text =  "Press and hold power button to turn on your Secure Key, then enter your Secure Key PIN"
                }
            }
            1 -> {
                if (bankShortName == "ENBD") {
                    binding.tvInstruction.text = "Select smart pass"
                } else if (bankShortName == "HSBC") {
                    binding.tvInstruction.text =  "When HSBC displays, press yellow square button. A dash will appear on the screen. Please check and enter the last 4 digits of the payee’s account number, IBAN or credit card number."
                }
            }
            2 -> {
                if (bankShortName == "ENBD") {
                    binding.tvInstruction.text = "Enter the code from the banking application in the verification field"
                } else if (bankShortName == "HSBC") {
                    binding.tvInstruction.text = "Press yellow square button and the 6 digit code will be show on your Secure Key display. Enter the 6 digit code to continue."
                }
            }
        }
    }

    private fun getInstructionsImages(): Array<Int> {
        return if (bankShortName == "ENBD") {
            arrayOf(
                R.drawable.icon_smartpass1,
                R.drawable.icon_smartpass2,
                R.drawable.icon_smartpass3
            )
        } else if (bankShortName == "HSBC") {
            arrayOf(
                R.drawable.icon_hsbc_pin1,
                R.drawable.icon_hsbc_pin2,
                R.drawable.icon_hsbc_pin2
            )
        } else arrayOf()
    }

    private fun presentNextPage() {
        // Advances one page per tap; the last page is handled by the check in the click listener
        // instead of calling this.
        binding.vpMfaInstructions.currentItem = binding.vpMfaInstructions.currentItem+1
    }

    private fun selectLayout() {

        // The short name is matched exactly and case-sensitively, and a null name falls through to
        // the input form.
        if (bankShortName == "ENBD" || bankShortName == "HSBC") {
            showMfaInstructions()
        } else {
            showMfaInput()
        }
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
        Glide.with(this)
            .load(fullLogo)
            .into(binding.ivBankLogo)
    }

    private fun applyBackgrounds(primaryColor: String) {
        binding.flMfa.tintBackgroundColor(primaryColor)
    }

    private fun addAnswerToRequestBody() {
        // Overwrites any existing "userInputs" entry with the adapter's current list each time
        // submit is pressed.
        body["userInputs"] = mfaUserInputsAdapter.getMfaUserInputsList()
    }

    private fun applyExtras() {
        intent?.apply {
            // The back-arrow layout is hidden, so the ivBackArrow listener only matters if that
            // view is shown again elsewhere.
            binding.layoutBackArrow.root.hide()
            // The bundle is force-unwrapped and the casts below are unchecked, so a launch without
            // RESUME_JOB_BUNDLE or with different value types fails in onCreate.
            val bundle = intent.getBundleExtra("RESUME_JOB_BUNDLE")!!
            val mfaBody = (bundle.getSerializable("MFA_BODY") as HashMap<String, String>)
            bankShortName = mfaBody["shortBankName"]
            fullLogo = mfaBody["fullLogo"]
            primaryColor = mfaBody["primaryColor"]
            secondaryColor = mfaBody["secondaryColor"]
            body = bundle.getSerializable("REQUEST_BODY_MAP") as HashMap<String, Any?>
            mfaUserInputsList = bundle.getSerializable("MFA_USER_INPUTS") as MutableList<DapiUserInputs>
        }
    }
}
