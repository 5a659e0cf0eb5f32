/*
 * Gives typed access to the card, text field and label of one inflated ConstraintLayout tree. Both
 * inflate overloads build the tree from the layout resource and pass its root to bind. bind looks
 * up the three children in a fixed order and either returns a binding holding them or throws,
 * naming the first id it did not find.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of the co_selnotix_item_mfa_otp layout; each field is set once and is non-null after bind
 * returns.
 */
public final class CoDapiItemMfaOtpBinding implements ViewBinding {
  /**
   * The view bind was given, cast to ConstraintLayout; getRoot hands it back so callers can add
   * the whole layout to a window or parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cvOtpAnswer;

  @NonNull
  public final EditText etOtpAnswer;

  @NonNull
  public final TextView tvEnterSmsCodeText;

  private CoDapiItemMfaOtpBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvOtpAnswer, @NonNull EditText etOtpAnswer,
      @NonNull TextView tvEnterSmsCodeText) {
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
  public static CoDapiItemMfaOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiItemMfaOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's own root rather than the parent,
    // while a given parent still supplies layout params. Attaching is then done by hand, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.co_selnotix_item_mfa_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiItemMfaOtpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cv_otp_answer;
      MaterialCardView cvOtpAnswer = ViewBindings.findChildViewById(rootView, id);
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

      return new CoDapiItemMfaOtpBinding((ConstraintLayout) rootView, cvOtpAnswer, etOtpAnswer,
          tvEnterSmsCodeText);
    }
    // Example: when cv_otp_answer is found but et_otp_answer is not, id still holds
    // R.id.et_otp_answer at the break, so the message names that id and tv_enter_sms_code_text is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
