/*
 * Gives typed access to the one-time-code step of a multi-factor prompt. That means the card and
 * text field for the code and the instruction text, all found by id in item_mfa_otp. Creating the
 * tree goes through inflate, which defers to bind, and bind alone serves a tree inflated
 * elsewhere.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class ItemMfaOtpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvOtpAnswer;

  @NonNull
  public final EditText etOtpAnswer;

  @NonNull
  public final TextView tvEnterSmsCodeText;

  private ItemMfaOtpBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvOtpAnswer,
      @NonNull EditText etOtpAnswer, @NonNull TextView tvEnterSmsCodeText) {
    this.rootView = rootView;
    this.cvOtpAnswer = cvOtpAnswer;
    this.etOtpAnswer = etOtpAnswer;
    this.tvEnterSmsCodeText = tvEnterSmsCodeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMfaOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMfaOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mfa_otp, parent, false);
    // The view is attached before bind runs, so a failing bind still leaves the view added to
    // parent. A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMfaOtpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // When the block is left, id still names the view whose lookup failed. With only et_otp_answer
    // absent, the message ends in id/et_otp_answer and tv_enter_sms_code_text is never searched.
    missingId: {
      id = R.id.cv_otp_answer;
      CardView cvOtpAnswer = ViewBindings.findChildViewById(rootView, id);
      if (cvOtpAnswer == null) {
        break missingId;
      }

      id = R.id.et_otp_answer;
      EditText etOtpAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etOtpAnswer == null) {
        break missingId;
      }

      id = R.id.tv_enter_sms_code_text;
      TextView tvEnterSmsCodeText = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterSmsCodeText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws if the layout's root is some other view type, even
      // after all three lookups succeeded.
      return new ItemMfaOtpBinding((ConstraintLayout) rootView, cvOtpAnswer, etOtpAnswer,
          tvEnterSmsCodeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
