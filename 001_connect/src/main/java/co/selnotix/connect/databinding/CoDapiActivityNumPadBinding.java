/*
 * Wraps the number-pad activity layout, whose root is a FrameLayout, and exposes its loader
 * include as a nested CoDapiLayoutLoaderBinding. inflate creates the view tree and hands it to
 * bind. bind resolves the include by id and returns the binding, or throws an exception naming the
 * absent id.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class CoDapiActivityNumPadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoDapiLayoutLoaderBinding layoutNumpadLoader;

  private CoDapiActivityNumPadBinding(@NonNull FrameLayout rootView,
      @NonNull CoDapiLayoutLoaderBinding layoutNumpadLoader) {
    this.rootView = rootView;
    this.layoutNumpadLoader = layoutNumpadLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiActivityNumPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView. The inflater is given false so that
   * it never attaches the root itself, which would add it a second time.
   */
  @NonNull
  public static CoDapiActivityNumPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.co_selnotix_activity_num_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiActivityNumPadBinding bind(@NonNull View rootView) {
    int id;
    // If the single lookup fails, control leaves the block. id then still equals
    // layout_numpad_loader, which is turned into a readable resource name for the exception
    // message.
    missingId: {
      id = R.id.layout_numpad_loader;
      View layoutNumpadLoader = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumpadLoader == null) {
        break missingId;
      }
      // The nested binding is built from the found child view, not from rootView, so its own
      // lookups search only inside the include.
      CoDapiLayoutLoaderBinding binding_layoutNumpadLoader = CoDapiLayoutLoaderBinding.bind(layoutNumpadLoader);

      return new CoDapiActivityNumPadBinding((FrameLayout) rootView, binding_layoutNumpadLoader
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
