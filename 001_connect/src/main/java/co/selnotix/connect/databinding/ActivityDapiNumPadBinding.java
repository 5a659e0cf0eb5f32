/*
 * Gives typed access to the views of the activity_dapi_num_pad layout: a FrameLayout root, a
 * loading CardView and a ProgressBar. The inflate overloads end in bind, which finds each child by
 * ID and fails with a NullPointerException naming the first ID that is absent, so a layout missing
 * either view cannot produce a binding.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class ActivityDapiNumPadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvNumpadLoading;

  @NonNull
  public final ProgressBar pbAccounts;

  private ActivityDapiNumPadBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cvNumpadLoading, @NonNull ProgressBar pbAccounts) {
    this.rootView = rootView;
    this.cvNumpadLoading = cvNumpadLoading;
    this.pbAccounts = pbAccounts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDapiNumPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDapiNumPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true, so
    // passing true with a null parent fails.
    View root = inflater.inflate(R.layout.activity_dapi_num_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDapiNumPadBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and a break leaves id set to the view that was not found, which
    // the code below turns into a resource name.
    missingId: {
      id = R.id.cv_numpad_loading;
      CardView cvNumpadLoading = ViewBindings.findChildViewById(rootView, id);
      if (cvNumpadLoading == null) {
        break missingId;
      }

      // The progress bar here is looked up under pb_accounts, the same ID name the accounts layout
      // uses.
      id = R.id.pb_accounts;
      ProgressBar pbAccounts = ViewBindings.findChildViewById(rootView, id);
      if (pbAccounts == null) {
        break missingId;
      }

      // Succeeds only when the root is a FrameLayout; another root type throws ClassCastException.
      return new ActivityDapiNumPadBinding((FrameLayout) rootView, cvNumpadLoading, pbAccounts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
