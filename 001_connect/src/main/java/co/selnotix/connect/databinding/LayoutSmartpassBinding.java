/*
 * Binds layout_smartpass, a ConstraintLayout root with one required ImageView, ivSmartassIcon.
 * Both inflate overloads reach bind, which returns the binding only if that view exists below the
 * root and otherwise throws, naming its ID.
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

public final class LayoutSmartpassBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSmartassIcon;

  private LayoutSmartpassBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSmartassIcon) {
    this.rootView = rootView;
    this.ivSmartassIcon = ivSmartassIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSmartpassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSmartpassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root; attaching is done
    // manually after.
    View root = inflater.inflate(R.layout.layout_smartpass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSmartpassBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, any break means R.id.iv_smartass_icon was missing, and id still holds it.
    missingId: {
      id = R.id.iv_smartass_icon;
      ImageView ivSmartassIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSmartassIcon == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new LayoutSmartpassBinding((ConstraintLayout) rootView, ivSmartassIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
