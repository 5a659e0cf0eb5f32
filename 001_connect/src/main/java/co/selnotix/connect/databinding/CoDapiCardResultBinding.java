/*
 * Wraps a result card whose root is a MaterialCardView, and exposes its icon frame, result image,
 * success animation, message text and title text. inflate builds the view tree and passes it to
 * bind. bind fetches each child by id in a fixed order and stops at the first absent one, throwing
 * with that id's resource name. The fragment bindings below reuse this bind on their included
 * card_result view, so a card that lacks any of these children also makes their bind fail.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class CoDapiCardResultBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, because bind assigns it from the root cast rather than from
   * a lookup; it is exposed so callers can reach the card as a named field.
   */
  @NonNull
  public final MaterialCardView cvCardResultContainer;

  @NonNull
  public final FrameLayout flIcon;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final LottieAnimationView lottieSuccessfulTransfer;

  @NonNull
  public final TextView tvResultMsg;

  @NonNull
  public final TextView tvResultTitle;

  private CoDapiCardResultBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cvCardResultContainer, @NonNull FrameLayout flIcon,
      @NonNull ImageView ivResult, @NonNull LottieAnimationView lottieSuccessfulTransfer,
      @NonNull TextView tvResultMsg, @NonNull TextView tvResultTitle) {
    this.rootView = rootView;
    this.cvCardResultContainer = cvCardResultContainer;
    this.flIcon = flIcon;
    this.ivResult = ivResult;
    this.lottieSuccessfulTransfer = lottieSuccessfulTransfer;
    this.tvResultMsg = tvResultMsg;
    this.tvResultTitle = tvResultTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiCardResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiCardResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.co_selnotix_card_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order fl_icon, iv_result, lottie_successful_transfer, tv_result_msg,
   * tv_result_title. For example, if fl_icon is found but iv_result is not, id is left at
   * iv_result and the exception reports only that one, even if later views are also missing.
   */
  @NonNull
  public static CoDapiCardResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a MaterialCardView raises
      // ClassCastException rather than the missing-view exception.
      MaterialCardView cvCardResultContainer = (MaterialCardView) rootView;

      id = R.id.fl_icon;
      FrameLayout flIcon = ViewBindings.findChildViewById(rootView, id);
      if (flIcon == null) {
        break missingId;
      }

      id = R.id.iv_result;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.lottie_successful_transfer;
      LottieAnimationView lottieSuccessfulTransfer = ViewBindings.findChildViewById(rootView, id);
      if (lottieSuccessfulTransfer == null) {
        break missingId;
      }

      id = R.id.tv_result_msg;
      TextView tvResultMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvResultMsg == null) {
        break missingId;
      }

      id = R.id.tv_result_title;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      return new CoDapiCardResultBinding((MaterialCardView) rootView, cvCardResultContainer, flIcon,
          ivResult, lottieSuccessfulTransfer, tvResultMsg, tvResultTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
