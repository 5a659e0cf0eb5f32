/*
 * Binds layout_back_arrow_grey, which exposes its root twice: once as the root and once as
 * clBackArrow. It also exposes the back-arrow image found by id. inflate builds the tree and calls
 * bind. bind has one lookup that can fail, for iv_back_arrow. The instance holds only these view
 * references.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class LayoutBackArrowGreyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set from the root view itself in bind, so it is the same object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout clBackArrow;

  @NonNull
  public final ImageView ivBackArrow;

  private LayoutBackArrowGreyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBackArrow, @NonNull ImageView ivBackArrow) {
    this.rootView = rootView;
    this.clBackArrow = clBackArrow;
    this.ivBackArrow = ivBackArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBackArrowGreyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBackArrowGreyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.layout_back_arrow_grey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBackArrowGreyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // No lookup is done here: the root itself is cast, so a non-ConstraintLayout root throws
      // ClassCastException before any id is checked.
      ConstraintLayout clBackArrow = (ConstraintLayout) rootView;

      // id is set only here, before the single break, so the failure message can only name
      // iv_back_arrow.
      id = R.id.iv_back_arrow;
      ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackArrow == null) {
        break missingId;
      }

      // clBackArrow and the root argument refer to the same view.
      return new LayoutBackArrowGreyBinding((ConstraintLayout) rootView, clBackArrow, ivBackArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
