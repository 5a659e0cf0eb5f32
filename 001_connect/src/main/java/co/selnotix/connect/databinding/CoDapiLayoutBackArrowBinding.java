/*
 * Wraps one inflated ConstraintLayout tree and its single required ImageView so callers reach the
 * image without a lookup. inflate creates the tree and passes its root to bind, which finds the
 * image or throws naming the missing id.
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

/**
 * Binding for co_selnotix_layout_back_arrow, whose only required child is iv_back_arrow.
 */
public final class CoDapiLayoutBackArrowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackArrow;

  private CoDapiLayoutBackArrowBinding(@NonNull ConstraintLayout rootView,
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
  public static CoDapiLayoutBackArrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiLayoutBackArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives this layout's root, not the parent; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.co_selnotix_layout_back_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiLayoutBackArrowBinding bind(@NonNull View rootView) {
    // With only one required child, the check and throw sit inline, so no labeled block is needed
    // to carry the id out.
    int id = R.id.iv_back_arrow;
    ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
    if (ivBackArrow == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a ConstraintLayout or this cast throws ClassCastException.
    return new CoDapiLayoutBackArrowBinding((ConstraintLayout) rootView, ivBackArrow);
  }
}
