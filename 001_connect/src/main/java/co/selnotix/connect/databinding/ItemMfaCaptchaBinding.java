/*
 * Wraps the item_mfa_captcha layout, which shows a captcha step of a multi-factor prompt, and
 * gives typed access to its answer card, answer field, captcha image and instruction text. Both
 * inflate overloads build the view tree and then hand it to bind, which is where every id lookup
 * happens. bind can also be called on its own for a tree that was inflated elsewhere. An instance
 * only holds the view references found at bind time and keeps no other state.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class ItemMfaCaptchaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvCaptchaAnswer;

  @NonNull
  public final EditText etCaptchaAnswer;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final TextView tvEnterCharactersFromImageText;

  private ItemMfaCaptchaBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvCaptchaAnswer, @NonNull EditText etCaptchaAnswer,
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
  public static ItemMfaCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMfaCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done by hand below. If attachToParent is true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.item_mfa_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMfaCaptchaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids are checked in field order and id is overwritten before each search. If both the
    // image and the text are missing, the message names only iv_captcha, for example "Missing
    // required view with ID: <package>:id/iv_captcha".
    missingId: {
      id = R.id.cv_captcha_answer;
      CardView cvCaptchaAnswer = ViewBindings.findChildViewById(rootView, id);
      if (cvCaptchaAnswer == null) {
        break missingId;
      }

      id = R.id.et_captcha_answer;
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

      // The root is cast, so a tree whose root is not a ConstraintLayout fails here with a
      // ClassCastException even when all four children were found.
      return new ItemMfaCaptchaBinding((ConstraintLayout) rootView, cvCaptchaAnswer, etCaptchaAnswer,
          ivCaptcha, tvEnterCharactersFromImageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
