/*
 * Wraps the fragment_result layout, exposing its FrameLayout root, five child views looked up by
 * id, and the root a second time as flResult. The inflate overloads build the view tree from the
 * layout resource and pass its root to bind. bind resolves btn_ok, cv_result_ok, iv_result_error,
 * tv_error_title and tv_result_error_msg in that order and throws a NullPointerException naming
 * the first that is absent. Because flResult is taken from the root itself, it and getRoot return
 * the same FrameLayout.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class FragmentResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final CardView cvResultOk;

  /**
   * Same object as rootView; bind assigns both from the view it receives.
   */
  @NonNull
  public final FrameLayout flResult;

  @NonNull
  public final ImageView ivResultError;

  @NonNull
  public final TextView tvErrorTitle;

  @NonNull
  public final TextView tvResultErrorMsg;

  private FragmentResultBinding(@NonNull FrameLayout rootView, @NonNull TextView btnOk,
      @NonNull CardView cvResultOk, @NonNull FrameLayout flResult,
      @NonNull ImageView ivResultError, @NonNull TextView tvErrorTitle,
      @NonNull TextView tvResultErrorMsg) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.cvResultOk = cvResultOk;
    this.flResult = flResult;
    this.ivResultError = ivResultError;
    this.tvErrorTitle = tvErrorTitle;
    this.tvResultErrorMsg = tvResultErrorMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned View is the layout root; attaching is done by
    // hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cv_result_ok;
      CardView cvResultOk = ViewBindings.findChildViewById(rootView, id);
      if (cvResultOk == null) {
        break missingId;
      }

      // findChildViewById searches only below the given view, so the root's own id could not be
      // found that way; the root is used directly and flResult can never be the absent view.
      FrameLayout flResult = (FrameLayout) rootView;

      id = R.id.iv_result_error;
      ImageView ivResultError = ViewBindings.findChildViewById(rootView, id);
      if (ivResultError == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      TextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R.id.tv_result_error_msg;
      TextView tvResultErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvResultErrorMsg == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as flResult, both cast to FrameLayout.
      return new FragmentResultBinding((FrameLayout) rootView, btnOk, cvResultOk, flResult,
          ivResultError, tvErrorTitle, tvResultErrorMsg);
    }
    // id holds the last id tried: if btn_ok was found but cv_result_ok was not, the message names
    // cv_result_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
