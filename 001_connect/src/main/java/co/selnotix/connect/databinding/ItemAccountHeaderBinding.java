/*
 * Wraps the item_account_header layout, exposing its LinearLayout root, two text views and a
 * progress bar as typed final fields. The inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind finds btn_update, pb_accounts_header and tv_bank_name
 * in that order and throws a NullPointerException naming the first that is absent, so a
 * constructed binding never holds a null view.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class ItemAccountHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final ProgressBar pbAccountsHeader;

  @NonNull
  public final TextView tvBankName;

  /**
   * Private, so only bind creates instances, after each view was checked for null.
   */
  private ItemAccountHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUpdate,
      @NonNull ProgressBar pbAccountsHeader, @NonNull TextView tvBankName) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.pbAccountsHeader = pbAccountsHeader;
    this.tvBankName = tvBankName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned View is the layout root itself; attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.item_account_header, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountHeaderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.btn_update;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.pb_accounts_header;
      ProgressBar pbAccountsHeader = ViewBindings.findChildViewById(rootView, id);
      if (pbAccountsHeader == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      // btnUpdate and tvBankName share the TextView type, so their order here must follow the
      // constructor's or the fields would silently swap.
      return new ItemAccountHeaderBinding((LinearLayout) rootView, btnUpdate, pbAccountsHeader,
          tvBankName);
    }
    // id holds the last id tried: if btn_update was found but pb_accounts_header was not, the
    // message names pb_accounts_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
