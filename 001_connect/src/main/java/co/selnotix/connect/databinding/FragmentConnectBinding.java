/*
 * Wraps the fragment_connect layout so callers get its FrameLayout root and six child views as
 * typed final fields instead of repeated lookups. The inflate overloads build the view tree from
 * the layout resource and pass its root to bind. bind resolves each child by id in a fixed order
 * and calls the private constructor only once all six were found. A child that cannot be found
 * stops bind with a NullPointerException naming that id, so any binding that exists holds non-null
 * views.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.airbnb.lottie.LottieAnimationView;

public final class FragmentConnectBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to FrameLayout, so a layout whose top
   * element is another type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clConnectLoader;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final LottieAnimationView lottieConnectLoader;

  @NonNull
  public final TextView tvAnimationText;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final WebView wvConnect;

  /**
   * Private, so instances come only from bind, after every argument was checked for null.
   */
  private FragmentConnectBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clConnectLoader, @NonNull ImageView ivError,
      @NonNull LottieAnimationView lottieConnectLoader, @NonNull TextView tvAnimationText,
      @NonNull TextView tvErrorMsg, @NonNull WebView wvConnect) {
    this.rootView = rootView;
    this.clConnectLoader = clConnectLoader;
    this.ivError = ivError;
    this.lottieConnectLoader = lottieConnectLoader;
    this.tvAnimationText = tvAnimationText;
    this.tvErrorMsg = tvErrorMsg;
    this.wvConnect = wvConnect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is inflated without layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot always false, so the returned View is the layout's own root
    // rather than the parent; parent, when given, still supplies layout params for that root, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.cl_connect_loader;
      ConstraintLayout clConnectLoader = ViewBindings.findChildViewById(rootView, id);
      if (clConnectLoader == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.lottie_connect_loader;
      LottieAnimationView lottieConnectLoader = ViewBindings.findChildViewById(rootView, id);
      if (lottieConnectLoader == null) {
        break missingId;
      }

      id = R.id.tv_animation_text;
      TextView tvAnimationText = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationText == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.wv_connect;
      WebView wvConnect = ViewBindings.findChildViewById(rootView, id);
      if (wvConnect == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the argument order must follow the
      // constructor's, since the two TextView parameters would also compile if swapped.
      return new FragmentConnectBinding((FrameLayout) rootView, clConnectLoader, ivError,
          lottieConnectLoader, tvAnimationText, tvErrorMsg, wvConnect);
    }
    // id still holds the lookup that failed: if cl_connect_loader was found but iv_error was not,
    // id is iv_error's id and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
