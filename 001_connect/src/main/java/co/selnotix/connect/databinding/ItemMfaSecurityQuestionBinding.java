/*
 * Exposes the security-question step of a multi-factor prompt as typed views: the answer card, the
 * answer field and two separate text views, all looked up by id in item_mfa_security_question. The
 * inflate overloads create the tree and pass it to bind. bind either returns an instance with
 * every field set or throws, so a returned binding never holds a null field. Callers read and
 * write the views directly through the public final fields.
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

public final class ItemMfaSecurityQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvSecurityQuestionAnswer;

  @NonNull
  public final EditText etSecurityQuestionAnswer;

  /**
   * Separate from tvSecurityQuestionText below; each has its own id and both must be found for
   * bind to succeed.
   */
  @NonNull
  public final TextView tvSecurityQuestion;

  @NonNull
  public final TextView tvSecurityQuestionText;

  private ItemMfaSecurityQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvSecurityQuestionAnswer, @NonNull EditText etSecurityQuestionAnswer,
      @NonNull TextView tvSecurityQuestion, @NonNull TextView tvSecurityQuestionText) {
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
  public static ItemMfaSecurityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMfaSecurityQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the root take layout params from the parent
    // without being added twice. Attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_mfa_security_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMfaSecurityQuestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run in field order and stop at the first miss. If tv_security_question and
    // tv_security_question_text are both absent, only tv_security_question is reported, as
    // "Missing required view with ID: <package>:id/tv_security_question".
    missingId: {
      id = R.id.cv_security_question_answer;
      CardView cvSecurityQuestionAnswer = ViewBindings.findChildViewById(rootView, id);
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

      // The cast throws ClassCastException if the root of the tree is not a ConstraintLayout.
      return new ItemMfaSecurityQuestionBinding((ConstraintLayout) rootView,
          cvSecurityQuestionAnswer, etSecurityQuestionAnswer, tvSecurityQuestion,
          tvSecurityQuestionText);
    }
    // getResourceName turns the numeric id into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
