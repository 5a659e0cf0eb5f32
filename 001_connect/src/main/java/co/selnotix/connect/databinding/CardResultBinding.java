/*
 * Wraps an inflated result-card layout, holding typed references to its root card, one image view
 * and two text views so callers skip repeated lookups. The inflate overloads inflate the layout
 * and hand the root to bind, which can also be called directly on an existing view. bind looks up
 * each child by ID and throws as soon as one is absent, so a returned binding always has all three
 * views set.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

public final class CardResultBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final TextView tvResultMsg;

  @NonNull
  public final TextView tvResultTitle;

  private CardResultBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivResult,
      @NonNull TextView tvResultMsg, @NonNull TextView tvResultTitle) {
    this.rootView = rootView;
    this.ivResult = ivResult;
    this.tvResultMsg = tvResultMsg;
    this.tvResultTitle = tvResultTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and adds the view on the next line instead; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.card_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardResultBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // missing view, e.g. a missing tv_result_msg leaves id as R.id.tv_result_msg.
    missingId: {
      id = R.id.iv_result;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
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

      // The cast throws ClassCastException if the root view is not a MaterialCardView.
      return new CardResultBinding((MaterialCardView) rootView, ivResult, tvResultMsg,
          tvResultTitle);
    }
    // Turns the numeric ID into its resource name so the error message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
