/*
 * Gives typed access to a layout whose root is a MaterialCardView with one required TextView
 * child. inflate builds the layout and calls bind, which casts the root and finds the text view.
 * bind either returns the binding or throws, naming the missing id.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

public final class CoDapiLayoutCurvedButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the root card itself, the same object as rootView, not a separate child.
   */
  @NonNull
  public final MaterialCardView cvButton;

  @NonNull
  public final TextView tvButton;

  private CoDapiLayoutCurvedButtonBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cvButton, @NonNull TextView tvButton) {
    this.rootView = rootView;
    this.cvButton = cvButton;
    this.tvButton = tvButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiLayoutCurvedButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiLayoutCurvedButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the card for bind; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.co_selnotix_layout_curved_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiLayoutCurvedButtonBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of another type throws ClassCastException
    // before tv_button is searched.
    MaterialCardView cvButton = (MaterialCardView) rootView;

    int id = R.id.tv_button;
    TextView tvButton = ViewBindings.findChildViewById(rootView, id);
    if (tvButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new CoDapiLayoutCurvedButtonBinding((MaterialCardView) rootView, cvButton, tvButton);
  }
}
