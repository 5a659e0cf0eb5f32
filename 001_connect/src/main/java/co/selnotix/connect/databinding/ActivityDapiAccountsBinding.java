/*
 * Holds typed references to the views of the activity_dapi_accounts layout: a FrameLayout root, a
 * loading CardView and a ProgressBar. inflate builds the layout and hands the root to bind, which
 * looks up each required child by ID and throws a NullPointerException naming the first ID it
 * cannot find. Callers then reach the views through the public fields and getRoot.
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

public final class ActivityDapiAccountsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvAccountsLoading;

  @NonNull
  public final ProgressBar pbAccounts;

  private ActivityDapiAccountsBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cvAccountsLoading, @NonNull ProgressBar pbAccounts) {
    this.rootView = rootView;
    this.cvAccountsLoading = cvAccountsLoading;
    this.pbAccounts = pbAccounts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDapiAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDapiAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind works on the bare root; when attachToParent is true the
    // root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dapi_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDapiAccountsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break out with id still holding the missing ID, so
    // the message below can name it.
    missingId: {
      id = R.id.cv_accounts_loading;
      CardView cvAccountsLoading = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountsLoading == null) {
        break missingId;
      }

      id = R.id.pb_accounts;
      ProgressBar pbAccounts = ViewBindings.findChildViewById(rootView, id);
      if (pbAccounts == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityDapiAccountsBinding((FrameLayout) rootView, cvAccountsLoading,
          pbAccounts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
