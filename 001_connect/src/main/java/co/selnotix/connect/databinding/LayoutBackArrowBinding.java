/*
 * Binds the layout_back_arrow layout, whose only required child is the back-arrow image. The
 * inflate overloads build the tree and pass it to bind. bind finds iv_back_arrow, or throws naming
 * it. The binding holds just the root and that image view.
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

public final class LayoutBackArrowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackArrow;

  private LayoutBackArrowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackArrow) {
    this.rootView = rootView;
    this.ivBackArrow = ivBackArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBackArrowBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller must attach getRoot() itself, because no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBackArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done below. attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_back_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBackArrowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With a single lookup, the only possible failure message ends in id/iv_back_arrow.
    missingId: {
      id = R.id.iv_back_arrow;
      ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackArrow == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws.
      return new LayoutBackArrowBinding((ConstraintLayout) rootView, ivBackArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
