/*
 * Shows a list of multi-factor prompts in a RecyclerView, picking one of three row layouts
 * (security question, OTP, captcha) from each item's id. Whatever the user types is written
 * straight back into the answer field of the matching item. The list goes in through
 * setMfaUserInputsList and comes back, answers included, through getMfaUserInputsList. After every
 * keystroke the adapter checks whether all items have a non-empty answer and reports that boolean
 * to the registered OnMfaAnswerChangeListener.
 */
package co.selnotix.connect.components.mfa.adapters

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.selnotix.connect.data.endpoint_models.DapiUserInputs
import co.selnotix.connect.databinding.ItemMfaCaptchaBinding
import co.selnotix.connect.databinding.ItemMfaOtpBinding
import co.selnotix.connect.databinding.ItemMfaSecurityQuestionBinding
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.show

import com.bumptech.glide.Glide

/**
 * bankShortName affects only OTP rows; when it is null their prompt text and hint keep whatever
 * the layout defines.
 */
class AdapterMFAUserInputs(private val bankShortName: String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so the text watchers change the answer fields of
     * the caller's items in place.
     */
    private var mfaUserInputsList: List<DapiUserInputs> = mutableListOf()

    /**
     * Replaces the whole list and rebinds every row through notifyDataSetChanged, without any
     * diffing.
     */
    fun setMfaUserInputsList(list: List<DapiUserInputs>) {
        mfaUserInputsList = list
        notifyDataSetChanged()
    }

    /**
     * Returns the same list the watchers write into, so it holds the latest typed text.
     */
    fun getMfaUserInputsList(): List<DapiUserInputs> = mfaUserInputsList

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them.
     */
    companion object {
        const val VIEW_TYPE_SECURITY_QUESTION = 1
        const val VIEW_TYPE_OTP = 2
        const val VIEW_TYPE_CAPTCHA = 3
    }

    /**
     * Null until set; until then processClickability skips the callback.
     */
    private var onMfaAnswerChangeListener: OnMfaAnswerChangeListener? = null

    fun setOnMfaAnswerChangeListener(listener: OnMfaAnswerChangeListener) {
        onMfaAnswerChangeListener = listener
    }

    /**
     * Any view type other than security question or captcha falls through to the OTP layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_SECURITY_QUESTION -> {
                SecurityQuestionViewHolder(
                    ItemMfaSecurityQuestionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            VIEW_TYPE_CAPTCHA -> {
                CaptchaViewHolder(
                    ItemMfaCaptchaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
            else -> {
                OTPViewHolder(
                    ItemMfaOtpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }

    /**
     * Chooses by substring of the item id, checked in order, so an id containing "secretQuestion"
     * wins even if it also contains "captcha". For example, "captcha_1" gives 3 and "otp" gives 2.
     * Every item must have a non-null id, or the !! throws a NullPointerException.
     */
    override fun getItemViewType(position: Int) =
        when {
            mfaUserInputsList[position].id!!.contains("secretQuestion") -> VIEW_TYPE_SECURITY_QUESTION
            mfaUserInputsList[position].id!!.contains("captcha") -> VIEW_TYPE_CAPTCHA
            else -> VIEW_TYPE_OTP
        }

    override fun getItemCount(): Int = mfaUserInputsList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView

        if (holder is SecurityQuestionViewHolder) {
            val binding = holder.binding
            binding.etSecurityQuestionAnswer.requestFocus()

            // Only the first row shows the heading text, so it appears once above the questions.
            if (position == 0) {
                binding.tvSecurityQuestionText.show()
            } else {
                binding.tvSecurityQuestionText.hide()
            }

            binding.tvSecurityQuestion.text =
                mfaUserInputsList[position].query

            binding.etSecurityQuestionAnswer.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Reads bindingAdapterPosition when the text changes, not the position from bind
                // time, so the answer goes to the item this holder shows now.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mfaUserInputsList[holder.bindingAdapterPosition].answer = s.toString()
                    processClickability()
                }
            })
        }

        if (holder is OTPViewHolder) {
            val binding = holder.binding
            binding.etOtpAnswer.requestFocus()

            // The prompt text and hint are set only when a bank short name was given.
            bankShortName?.let {
                binding.tvEnterSmsCodeText.text =
                    mfaUserInputsList[position].query

                // For "ENBD" the hint is a fixed string; any other bank gets the item id in upper
                // case, so "otp" becomes "OTP".
                if (bankShortName == "ENBD") {
                    binding.etOtpAnswer.hint = "SmartPass Token"
                } else {
                    binding.etOtpAnswer.hint =
                        mfaUserInputsList[position].id?.uppercase()
                }
            }

            binding.etOtpAnswer.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mfaUserInputsList[holder.bindingAdapterPosition].answer = s.toString()
                    processClickability()
                }
            })
        }

        if (holder is CaptchaViewHolder) {
            val binding = holder.binding
            binding.etCaptchaAnswer.requestFocus()

            // The captcha image arrives as a Base64-encoded query
            val captchaBytes = Base64.decode(mfaUserInputsList[position].query, Base64.DEFAULT)
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null when the bytes are not an image format it recognizes.
            val captchaBitmap = BitmapFactory.decodeByteArray(captchaBytes, 0, captchaBytes.size)

            // Glide loads the Bitmap that was already decoded, and the request is tied to the
            // row's context.
            Glide.with(itemView.context).load(captchaBitmap)
                .into(binding.ivCaptcha)

            binding.etCaptchaAnswer.addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mfaUserInputsList[holder.bindingAdapterPosition].answer = s.toString()
                    processClickability()
                }
            })
        }
    }

    /**
     * Only an answer equal to the empty string counts as missing, and an empty list makes all()
     * return true. For example, answers ["1234", ""] report false and ["1234", "blue"] report
     * true.
     */
    private fun processClickability() {
        val isListFilled = mfaUserInputsList.all { it.answer != "" }
        onMfaAnswerChangeListener?.onAnswerChanged(isListFilled)
    }

    inner class SecurityQuestionViewHolder(val binding: ItemMfaSecurityQuestionBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class OTPViewHolder(val binding: ItemMfaOtpBinding) : RecyclerView.ViewHolder(binding.root)

    inner class CaptchaViewHolder(val binding: ItemMfaCaptchaBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Gets true when every item has a non-empty answer and false otherwise. It is called on every
     * text change, even when the value has not changed since the last call.
     */
    interface OnMfaAnswerChangeListener {
        fun onAnswerChanged(isFilled: Boolean)
    }
}
