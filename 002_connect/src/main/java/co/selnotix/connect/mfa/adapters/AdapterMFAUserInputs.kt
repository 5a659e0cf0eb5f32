package co.selnotix.connect.mfa.adapters

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.selnotix.connect.R
import co.selnotix.connect.data.endpoint_models.UserInputs
import co.selnotix.connect.utils.helpers.hide
import co.selnotix.connect.utils.helpers.show

import com.bumptech.glide.Glide

/**
 * Shows one row per MFA input, picks the layout from the input id, and writes typed text back into
 * that item's answer.
 */
class AdapterMFAUserInputs(private val bankShortName: String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reassigning the list rebinds every row, but changing items in place notifies nothing.
     */
    var mfaUserInputsList: List<UserInputs> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    companion object {
        const val VIEW_TYPE_SECURITY_QUESTION = 1
        const val VIEW_TYPE_OTP = 2
        const val VIEW_TYPE_CAPTCHA = 3
    }

    /**
     * If this is left null, typing still updates answers but reports the submit state to no one.
     */
    var isSubmitClickableListener: IsSubmitClickableListener? = null

    /**
     * Any view type other than 1 or 3 gets the OTP layout, matching the default in
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_SECURITY_QUESTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mfa_security_question, parent, false)
                SecurityQuestionViewHolder(view)
            }
            VIEW_TYPE_CAPTCHA -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mfa_captcha, parent, false)
                CaptchaViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mfa_otp, parent, false)
                OTPViewHolder(view)
            }
        }

    override fun getItemViewType(position: Int) =
        when {
            // A null id throws here. "secretQuestion" is tested first, so an id containing both
            // substrings is treated as a security question.
            mfaUserInputsList[position].id!!.contains("secretQuestion") -> VIEW_TYPE_SECURITY_QUESTION
            mfaUserInputsList[position].id!!.contains("captcha") -> VIEW_TYPE_CAPTCHA
            else -> VIEW_TYPE_OTP
        }

    override fun getItemCount(): Int = mfaUserInputsList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView

        if (holder.itemViewType == VIEW_TYPE_SECURITY_QUESTION) {
            itemView.findViewById<EditText>(R.id.etSecurityQuestionAnswer).requestFocus()

            // Only the row at position 0 shows tvSecurityQuestionText.
            if (position == 0) {
                itemView.findViewById<TextView>(R.id.tvSecurityQuestionText).show()
            } else {
                itemView.findViewById<TextView>(R.id.tvSecurityQuestionText).hide()
            }

            itemView.findViewById<TextView>(R.id.tvSecurityQuestion).text =
                mfaUserInputsList[position].query

            itemView.findViewById<EditText>(R.id.etSecurityQuestionAnswer).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Each change stores the full text as this item's answer and re-checks whether
                // submit may be enabled.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    mfaUserInputsList[position].answer = s.toString()
                    processClickability()
                }
            })
        }

        if (holder.itemViewType == VIEW_TYPE_OTP) {
            itemView.findViewById<EditText>(R.id.etOTPAnswer).requestFocus()

            // With no bank short name, the prompt text and hint keep their layout defaults.
            bankShortName?.let {
                itemView.findViewById<TextView>(R.id.tvEnterSMSCodeText).text =
                    mfaUserInputsList[position].query

                // "ENBD" gets a fixed hint, and other banks show the input id upper-cased, e.g.
                // "abc" becomes "ABC".
                if (bankShortName == "ENBD") {
                    itemView.findViewById<EditText>(R.id.etOTPAnswer).hint = "SmartPass Token"
                } else {
                    itemView.findViewById<EditText>(R.id.etOTPAnswer).hint =
                        mfaUserInputsList[position].id?.toUpperCase()
                }
            }

            itemView.findViewById<EditText>(R.id.etOTPAnswer).addTextChangedListener(object :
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
                    mfaUserInputsList[position].answer = s.toString()
                    processClickability()
                }
            })
        }

        if (holder.itemViewType == VIEW_TYPE_CAPTCHA) {
            itemView.findViewById<EditText>(R.id.etCaptchaAnswer).requestFocus()

            // The captcha image arrives as a Base64-encoded query
            val decodeString = Base64.decode(mfaUserInputsList[position].query, Base64.DEFAULT)
            // Base64.decode throws on malformed input, and decodeByteArray returns null if the
            // bytes are not an image.
            val decodeByte = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.size)

            // Glide receives an already decoded Bitmap, so no URL or network fetch is involved.
            Glide.with(itemView.context).load(decodeByte)
                .into(itemView.findViewById<ImageView>(R.id.ivCaptcha))

            itemView.findViewById<EditText>(R.id.etCaptchaAnswer).addTextChangedListener(object :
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
                    mfaUserInputsList[position].answer = s.toString()
                    processClickability()
                }
            })
        }
    }

    private fun processClickability() {
        // Only an empty string counts as unfilled, and an empty list makes this true.
        val isListFilled = mfaUserInputsList.all { it.answer != "" }
        isSubmitClickableListener?.isSubmitClickable(isListFilled)
    }

    inner class SecurityQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class OTPViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class CaptchaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface IsSubmitClickableListener {
        fun isSubmitClickable(clickable: Boolean)
    }
}
