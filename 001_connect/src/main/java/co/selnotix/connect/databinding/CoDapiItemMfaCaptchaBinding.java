/*
 * Gives typed access to the captcha row: the answer card, the answer EditText, the captcha
 * ImageView and a label. inflate creates the view tree from the layout and hands its root to bind.
 * bind resolves the four ids in order and passes them, with the root cast to ConstraintLayout, to
 * the private constructor. A missing id stops the lookups and is reported by name in the
 * exception.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds typed references to the views of co_selnotix_item_mfa_captcha. bind throws instead of
 * returning a binding with a missing view.
 */
public final class CoDapiItemMfaCaptchaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cvCaptchaAnswer;

  /**
   * Typed as EditText, so its getText returns an Editable that callers can read or change in
   * place.
   */
  @NonNull
  public final EditText etCaptchaAnswer;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final TextView tvEnterCharactersFromImageText;

  private CoDapiItemMfaCaptchaBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvCaptchaAnswer, @NonNull EditText etCaptchaAnswer,
      @NonNull ImageView ivCaptcha, @NonNull TextView tvEnterCharactersFromImageText) {
    this.rootView = rootView;
    this.cvCaptchaAnswer = cvCaptchaAnswer;
    this.etCaptchaAnswer = etCaptchaAnswer;
    this.ivCaptcha = ivCaptcha;
    this.tvEnterCharactersFromImageText = tvEnterCharactersFromImageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiItemMfaCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiItemMfaCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attachToRoot stays false, so the row's own root is
    // returned. addView below attaches it only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.co_selnotix_item_mfa_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiItemMfaCaptchaBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // If the layout lacks iv_captcha, the first two lookups succeed and id becomes
      // R.id.iv_captcha before the break. The label is then never searched for, and the message
      // names iv_captcha.
      id = R.id.cv_captcha_answer;
      MaterialCardView cvCaptchaAnswer = ViewBindings.findChildViewById(rootView, id);
      if (cvCaptchaAnswer == null) {
        break missingId;
      }

      id = R.id.et_captcha_answer;
      // The lookup result is cast to EditText on assignment, so a view of another class under
      // et_captcha_answer raises ClassCastException rather than taking the missing-view path.
      EditText etCaptchaAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etCaptchaAnswer == null) {
        break missingId;
      }

      id = R.id.iv_captcha;
      ImageView ivCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptcha == null) {
        break missingId;
      }

      id = R.id.tv_enter_characters_from_image_text;
      TextView tvEnterCharactersFromImageText = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterCharactersFromImageText == null) {
        break missingId;
      }

      // The root cast happens only after all four views are found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new CoDapiItemMfaCaptchaBinding((ConstraintLayout) rootView, cvCaptchaAnswer,
          etCaptchaAnswer, ivCaptcha, tvEnterCharactersFromImageText);
    }
    // An id that getResourceName cannot resolve raises Resources.NotFoundException here, before
    // the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
