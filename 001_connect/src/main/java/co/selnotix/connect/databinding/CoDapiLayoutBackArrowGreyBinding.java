/*
 * Exposes an inflated ConstraintLayout tree both as its root and as clBackArrow, plus its one
 * ImageView child. Either inflate overload builds the tree and calls bind, which casts the root
 * and looks up the image. If the image is absent, bind throws naming the id.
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

public final class CoDapiLayoutBackArrowGreyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root to both, so changes made through either
   * affect one view.
   */
  @NonNull
  public final ConstraintLayout clBackArrow;

  @NonNull
  public final ImageView ivBackArrow;

  private CoDapiLayoutBackArrowGreyBinding(@NonNull ConstraintLayout rootView,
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
  public static CoDapiLayoutBackArrowGreyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiLayoutBackArrowGreyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root for bind; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.co_selnotix_layout_back_arrow_grey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiLayoutBackArrowGreyBinding bind(@NonNull View rootView) {
    // The cast comes before the lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException even when iv_back_arrow exists.
    ConstraintLayout clBackArrow = (ConstraintLayout) rootView;

    int id = R.id.iv_back_arrow;
    ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
    if (ivBackArrow == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new CoDapiLayoutBackArrowGreyBinding((ConstraintLayout) rootView, clBackArrow,
        ivBackArrow);
  }
}
