/*
 * Wraps the accounts activity layout, whose root is a FrameLayout, and exposes its one required
 * child, the loader include, as a nested CoDapiLayoutLoaderBinding. Both inflate overloads end in
 * bind. bind looks the child up by id, binds it and builds the instance, or throws an exception
 * that names the missing id.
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

public final class CoDapiActivityAccountsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoDapiLayoutLoaderBinding layoutAccountsLoader;

  private CoDapiActivityAccountsBinding(@NonNull FrameLayout rootView,
      @NonNull CoDapiLayoutLoaderBinding layoutAccountsLoader) {
    this.rootView = rootView;
    this.layoutAccountsLoader = layoutAccountsLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiActivityAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added to it directly.
   * The inflater is always passed false, so parent only supplies layout params and the view is
   * never added twice.
   */
  @NonNull
  public static CoDapiActivityAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.co_selnotix_activity_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiActivityAccountsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id still holding the id
    // that was not found.
    missingId: {
      id = R.id.layout_accounts_loader;
      View layoutAccountsLoader = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountsLoader == null) {
        break missingId;
      }
      CoDapiLayoutLoaderBinding binding_layoutAccountsLoader = CoDapiLayoutLoaderBinding.bind(layoutAccountsLoader);

      // The cast requires the layout's root to be a FrameLayout; any other root type raises a
      // ClassCastException here.
      return new CoDapiActivityAccountsBinding((FrameLayout) rootView, binding_layoutAccountsLoader
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
