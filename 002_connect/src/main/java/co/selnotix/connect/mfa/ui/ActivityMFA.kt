/*
 * Collects multi-factor answers for a paused job, sends them to resume it, and hands the result to
 * a waiting caller. `applyExtras` reads a resume-job bundle from the intent. The user inputs it
 * holds are shown in a RecyclerView, and Continue sends the request body with those inputs to
 * `MFAViewModel.resumeJob`. Each value posted to `resumeJobLiveData` goes to the companion
 * callback whose job name matches `jobName`, and then the activity finishes. For ENBD and HSBC, a
 * three-page instruction pager is shown before the OTP area. `onCreate` must call `applyExtras`
 * first, because later steps read the colors, the bank name and the input list it sets.
 */
package co.selnotix.connect.mfa.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.selnotix.connect.R
import co.selnotix.connect.data.endpoint_models.UserInputs
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.mfa.ResumeJobCallback
import co.selnotix.connect.mfa.adapters.AdapterMFAUserInputs
import co.selnotix.connect.mfa.adapters.AdapterMfaInstructions
import co.selnotix.connect.utils.helpers.JobName
import co.selnotix.connect.utils.helpers.canBeClicked
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.show
import co.selnotix.connect.utils.helpers.tintBackgroundColor
import co.selnotix.connect.utils.livedata.StateData
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.layout_m_f_a.*

/**
 * An [AppCompatActivity] that hosts the Multi-Factor Authentication UI.
 *
 */
internal class ActivityMFA : AppCompatActivity(),
	AdapterMFAUserInputs.IsSubmitClickableListener {

	// Built lazily and scoped to this activity, so the same instance serves submission, the
	// back-press error and the observer.
	private val mMfaViewModel: MFAViewModel by lazy {
		ViewModelProvider(this).get(MFAViewModel::class.java)
	}

	// Set from "MFA_USER_INPUTS" in `applyExtras`. `initMFAUserInputsRecyclerView` reads it, so it
	// throws UninitializedPropertyAccessException if that order changes.
	private lateinit var mfaUserInputsList: MutableList<UserInputs>
	private lateinit var mfaUserInputsAdapter: AdapterMFAUserInputs
	// Request body taken from "REQUEST_BODY_MAP". `getAllSubmittedData` adds the "userInputs"
	// entry before passing it to `resumeJob`.
	private lateinit var body: HashMap<String, Any>
	// Matched against `JobName` enum names to pick which companion callback gets the result. If it
	// matches none, no callback runs, but the activity still finishes.
	private var jobName: String? = null

	private var bankShortName: String? = null
	private var fullLogo: String? = null

	// Color strings from the bundle. `applyExtras` and `isSubmitBtnClickable` dereference them
	// with !!, so a bundle without them throws.
	private var primaryColor: String? = null
	private var secondaryColor: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.layout_m_f_a)
		applyExtras()
		// Continue starts disabled. The adapter enables it later through `isSubmitClickable`.
		isSubmitBtnClickable(false)
		initMFAUserInputsRecyclerView()
		registerClickListeners()
		registerResumeJobLiveDataListener()
	}

	private fun registerClickListeners() {
		btnSecurityQuestionContinue.setOnClickListener {
			getAllSubmittedData()
			// Showing the loader and hiding the button stops a second submit while the job is
			// resuming.
			mfaLoader.show()
			btnSecurityQuestionContinue.hide()
		}

		ivBackArrow.setOnClickListener {
			onBackPressed()
		}
	}

	private fun getAllSubmittedData() {
		// The adapter's list holds the answers typed into the rows, so it is read from the adapter
		// rather than from `mfaUserInputsList`.
		body["userInputs"] = mfaUserInputsAdapter.mfaUserInputsList
		mMfaViewModel.resumeJob(body)
		isSubmitBtnClickable(false)
		for (index in 0..rvMFA.childCount) {
			// Returns null for positions that have no laid-out holder, and those are skipped.
			val viewHolder: RecyclerView.ViewHolder? = rvMFA.findViewHolderForAdapterPosition(index)
			if (viewHolder != null) {
				// Lock the answer field of each input once submitted
				when (viewHolder.itemViewType) {
					1 -> {

						viewHolder.itemView.findViewById<EditText>(R.id.etSecurityQuestionAnswer)?.apply {
							this.isEnabled = false
							this.isClickable = false
							this.isFocusable = false
						}

					}

					2 -> {

						viewHolder.itemView.findViewById<EditText>(R.id.etOTPAnswer)?.apply {
							this.isEnabled = false
							this.isClickable = false
							this.isFocusable = false
						}

					}

					else -> {

						viewHolder.itemView.findViewById<EditText>(R.id.etCaptchaAnswer)?.apply {
							this.isEnabled = false
							this.isClickable = false
							this.isFocusable = false
						}

					}
				}
			}

		}
	}

	override fun onBackPressed() {
		super.onBackPressed()
		// `super.onBackPressed` finishes the activity. The USER_CANCELLED error is then posted to
		// the same LiveData, so the matching callback's `onFailure` receives the cancellation.
		mMfaViewModel.resumeJobLiveData.postError(
			DapiError(
				"USER_CANCELLED",
				"MFA was cancelled"
			)
		)
	}

	private fun registerResumeJobLiveDataListener() {
		// The observer is bound to this activity's lifecycle. SUCCESS values go to `onSuccess`
		// with the job name, and ERROR values go to `onFailure`.
		mMfaViewModel.resumeJobLiveData.observe(this, Observer {
			if (jobName == JobName.GET_IDENTITY.name) {
				when (it.status) {
					StateData.DataStatus.SUCCESS -> {
						// SUCCESS is assumed to carry data and ERROR an error; jobName is
						// non-null here because it matched a JobName.
						identityResumeJobCallback?.onSuccess(it.data!!, jobName!!)
					}
					StateData.DataStatus.ERROR -> {
						identityResumeJobCallback?.onFailure(it.error!!)
					}
					else -> {
					}
				}
			} else if (jobName == JobName.GET_ACCOUNTS.name) {
				when (it.status) {
					StateData.DataStatus.SUCCESS -> {
						accountsResumeJobCallback?.onSuccess(it.data!!, jobName!!)
					}
					StateData.DataStatus.ERROR -> {
						accountsResumeJobCallback?.onFailure(it.error!!)
					}
					else -> {
					}
				}
			} else if (jobName == JobName.CREATE_TRANSFER_AUTOFLOW.name) {
				when (it.status) {
					StateData.DataStatus.SUCCESS -> {
						transferResumeJobCallback?.onSuccess(it.data!!, jobName!!)
					}
					StateData.DataStatus.ERROR -> {
						transferResumeJobCallback?.onFailure(it.error!!)
					}
					else -> {
					}
				}
			} else if (jobName == JobName.CREATE_BENEFICIARY.name) {
				when (it.status) {
					StateData.DataStatus.SUCCESS -> {
						createBeneficiaryResumeJobCallback?.onSuccess(it.data!!, jobName!!)
					}
					StateData.DataStatus.ERROR -> {
						createBeneficiaryResumeJobCallback?.onFailure(it.error!!)
					}
					else -> {
					}
				}
			} else if (jobName == JobName.GET_BENEFICIARIES.name) {
				when (it.status) {
					StateData.DataStatus.SUCCESS -> {
						getBeneficiariesResumeJobCallback?.onSuccess(it.data!!, jobName!!)
					}
					StateData.DataStatus.ERROR -> {
						getBeneficiariesResumeJobCallback?.onFailure(it.error!!)
					}
					else -> {
					}
				}
			} else if (jobName == JobName.GET_TRANSACTIONS.name) {
				when (it.status) {
					StateData.DataStatus.SUCCESS -> {
						transactionsResumeJobCallback?.onSuccess(it.data!!, jobName!!)
					}
					StateData.DataStatus.ERROR -> {
						transactionsResumeJobCallback?.onFailure(it.error!!)
					}
					else -> {
					}
				}
			} else if (jobName == JobName.ACCOUNT_META_DATA.name) {
				when (it.status) {
					StateData.DataStatus.SUCCESS -> {
						metadataResumeJobCallback?.onSuccess(it.data!!, jobName!!)
					}
					StateData.DataStatus.ERROR -> {
						metadataResumeJobCallback?.onFailure(it.error!!)
					}
					else -> {
					}
				}
			}

			// Runs for every emitted value, whatever its status and whether or not `jobName`
			// matched a branch.
			finish()
		})
	}

	private fun initMFAUserInputsRecyclerView() {
		// The adapter gets the bank short name, and this activity as its submit-clickable
		// listener.
		mfaUserInputsAdapter = AdapterMFAUserInputs(bankShortName)
		mfaUserInputsAdapter.submitClickableListener = this
		rvMFA.layoutManager = LinearLayoutManager(this)
		mfaUserInputsAdapter.mfaUserInputsList = mfaUserInputsList
		rvMFA.adapter = mfaUserInputsAdapter
		// Resets the loader and button to the ready state for input.
		mfaLoader.hide()
		btnSecurityQuestionContinue.show()
	}

	private fun isSubmitBtnClickable(isClickable: Boolean) {
		// `secondaryColor` is passed for both color arguments of `canBeClicked`.
		btnSecurityQuestionContinue.canBeClicked(
			isClickable,
			cvMFAContinue,
			secondaryColor!!,
			secondaryColor!!
		)
	}

	// Called by the adapter as its inputs change, and forwarded to the button state.
	override fun isSubmitClickable(clickable: Boolean) {
		isSubmitBtnClickable(clickable)
	}

	private fun applyExtras() {
		intent?.let {
			layoutBackArrow.hide()
			// !! makes a launch without "RESUME_JOB_BUNDLE" throw at once.
			val resumeJobBundle = intent.getBundleExtra("RESUME_JOB_BUNDLE")!!

			jobName = resumeJobBundle.getString("JOB_NAME")

			resumeJobBundle.let { rjb ->
				val mfaBody: HashMap<String, String> = rjb.getSerializable("MFA_BODY") as HashMap<String, String>
				bankShortName = mfaBody["shortBankName"]
				fullLogo = mfaBody["fullLogo"]
				primaryColor = mfaBody["primaryColor"]
				secondaryColor = mfaBody["secondaryColor"]
				// Unchecked casts. If the stored types differ, the ClassCastException surfaces
				// later, where the values are used.
				body = rjb.getSerializable("REQUEST_BODY_MAP") as HashMap<String, Any>
				mfaUserInputsList = rjb.getSerializable("MFA_USER_INPUTS") as MutableList<UserInputs>

				applyBackgrounds(primaryColor!!)

				Glide
					.with(this)
					.load(fullLogo)
					.into(ivBankLogo)

				// Only these two short names show the instruction pager first. All others go
				// straight to the OTP area.
				if (bankShortName == "ENBD" || bankShortName == "HSBC") {
					clOTP.hide()
					clMfaInstructions.show()
					// Turns a color int into a "#rrggbb" string for `tintBackgroundColor`. The
					// mask removes alpha, so 0xFFAABBCC becomes "aabbcc" and then "#aabbcc".
					applyBackgrounds("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.lightGrey) and 0x00ffffff))

					val enbdImagesArray = arrayOf(R.drawable.icon_smartpass1,R.drawable.icon_smartpass2,R.drawable.icon_smartpass3 )
					val hsbcImagesArray = arrayOf(R.drawable.icon_hsbc_pin1,R.drawable.icon_hsbc_pin2,R.drawable.icon_hsbc_pin2 )

					// The else branch yields an empty array, but the surrounding if already limits
					// the name to ENBD or HSBC.
					val imageArray : Array<Int> = when (bankShortName) {
						"ENBD" -> enbdImagesArray
						"HSBC" -> hsbcImagesArray
						else -> {
							arrayOf()
						}
					}

					vpMfaInstructions.adapter =  AdapterMfaInstructions(this, imageArray)

					dots_indicator.setViewPager(vpMfaInstructions)

					// set the smartPass page tvText
					vpMfaInstructions.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
						@SuppressLint("SetTextI18n")
						override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
							// The caption is set from the scroll position, which is the leftmost
							// visible page, so it follows the page during a swipe. Positions 0 to
							// 2 match the three images.
							when (position) {
								0 -> {
									when (bankShortName) {
										"ENBD" -> {
											tvSmartPassPageText.text = "Open Emirates NBD app"
										}
										"HSBC" -> {
											tvSmartPassPageText.text = "Press and hold power button to turn on your Secure Key, then enter your Secure Key PIN"
										}
									}

								}
								1 -> {
									when (bankShortName) {
										"ENBD" -> {
											tvSmartPassPageText.text = "Select smart pass"
										}
										"HSBC" -> {
											tvSmartPassPageText.text = "When HSBC displays, press yellow square button. A dash will appear on the screen. Please check and enter the last 4 digits of the payee’s account number, IBAN or credit card number."										}
									}
								}
								2 -> {
									when (bankShortName) {
										"ENBD" -> {
											tvSmartPassPageText.text =  "Enter the code from the banking application in the verification field"
										}
										"HSBC" -> {
											tvSmartPassPageText.text = "Press yellow square button and the 6 digit code will be show on your Secure Key display. Enter the 6 digit code to continue."
										}
									}
								}
							}
						}

						override fun onPageSelected(position: Int) {
							// Placeholder method
						}

						override fun onPageScrollStateChanged(state: Int) {
							// Placeholder method
						}

					})


					cvSmartPassNext.setOnClickListener {

						// Page index 2 is the last of three. Next there shows the OTP area and
						// restores the primary-color background. On earlier pages it advances one
						// page.
						if (vpMfaInstructions.currentItem == 2) {
							clOTP.show()
							clMfaInstructions.hide()
							applyBackgrounds(primaryColor!!)
						} else {
							vpMfaInstructions.setCurrentItem(
								vpMfaInstructions.currentItem + 1
							)
						}
					}


				} else {
					clOTP.show()
					clMfaInstructions.hide()
				}

			}
		}
	}


	private fun openApp(packageName: String) {
		var intent = packageManager.getLaunchIntentForPackage(packageName)
		if (intent == null) {

			// package not installed
			intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse("market://details?id=$packageName")
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		startActivity(intent)
	}

	private fun applyBackgrounds(primaryColor: String) {
		// Tints the root layout. `applyExtras` calls it with the bank's primary color, or the
		// light grey hex while the instructions show.
		flMFA.tintBackgroundColor(primaryColor)
	}

	// Static callbacks are assigned from outside before launch and outlive any single activity
	// instance. The observer reads exactly one of them, chosen by `jobName`.
	companion object {
		var identityResumeJobCallback: ResumeJobCallback? = null
		var accountsResumeJobCallback: ResumeJobCallback? = null
		var transactionsResumeJobCallback: ResumeJobCallback? = null
		var metadataResumeJobCallback: ResumeJobCallback? = null
		var transferResumeJobCallback: ResumeJobCallback? = null
		var createBeneficiaryResumeJobCallback: ResumeJobCallback? = null
		var getBeneficiariesResumeJobCallback: ResumeJobCallback? = null
	}

}
