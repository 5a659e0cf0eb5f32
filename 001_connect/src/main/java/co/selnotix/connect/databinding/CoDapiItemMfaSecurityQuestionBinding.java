/*
 * Collects the answer card, answer field and two labels of one inflated ConstraintLayout tree into
 * final typed fields. Either inflate overload turns the layout resource into views and defers to
 * bind. Every instance therefore passes the same four lookups, whichever entry point made it, and
 * bind stops at the first child it cannot find.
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
 * Views of the co_selnotix_item_mfa_security_question layout; all four children are required, and each
 * field is non-null once bind returns.
 */
public final class CoDapiItemMfaSecurityQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cvSecurityQuestionAnswer;

  @NonNull
  public final EditText etSecurityQuestionAnswer;

  @NonNull
  public final TextView tvSecurityQuestion;

  @NonNull
  public final TextView tvSecurityQuestionText;

  /**
   * Private, so an instance can only come from bind, which passes in only views it has already
   * found.
   */
  private CoDapiItemMfaSecurityQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvSecurityQuestionAnswer,
      @NonNull EditText etSecurityQuestionAnswer, @NonNull TextView tvSecurityQuestion,
      @NonNull TextView tvSecurityQuestionText) {
    this.rootView = rootView;
    this.cvSecurityQuestionAnswer = cvSecurityQuestionAnswer;
    this.etSecurityQuestionAnswer = etSecurityQuestionAnswer;
    this.tvSecurityQuestion = tvSecurityQuestion;
    this.tvSecurityQuestionText = tvSecurityQuestionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiItemMfaSecurityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiItemMfaSecurityQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root for bind rather than the
    // parent. The parent, when given, supplies layout params; attachToParent true requires it to
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.co_selnotix_item_mfa_security_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, but that cast runs only after all four lookups succeed,
   * so a missing child is reported before a wrong root type.
   */
  @NonNull
  public static CoDapiItemMfaSecurityQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cv_security_question_answer;
      MaterialCardView cvSecurityQuestionAnswer = ViewBindings.findChildViewById(rootView, id);
      if (cvSecurityQuestionAnswer == null) {
        break missingId;
      }

      id = R.id.et_security_question_answer;
      EditText etSecurityQuestionAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etSecurityQuestionAnswer == null) {
        break missingId;
      }

      id = R.id.tv_security_question;
      TextView tvSecurityQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityQuestion == null) {
        break missingId;
      }

      id = R.id.tv_security_question_text;
      TextView tvSecurityQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityQuestionText == null) {
        break missingId;
      }

      return new CoDapiItemMfaSecurityQuestionBinding((ConstraintLayout) rootView,
          cvSecurityQuestionAnswer, etSecurityQuestionAnswer, tvSecurityQuestion,
          tvSecurityQuestionText);
    }
    // Example: with tv_security_question absent, id was last set to R.id.tv_security_question
    // before the break, so that resource name goes into the message and tv_security_question_text
    // is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
