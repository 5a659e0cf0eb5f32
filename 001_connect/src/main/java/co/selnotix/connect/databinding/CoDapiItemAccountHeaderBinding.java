/*
 * Binds the account header layout to three fields: an update control, a progress bar and a bank
 * name text. inflate produces the LinearLayout tree, and bind looks up btn_update,
 * pb_accounts_header and tv_bank_name in that order. It throws a NullPointerException naming the
 * first one that is not found.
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

/**
 * Holds typed references to the views of co_selnotix_item_account_header. btnUpdate is typed as a
 * TextView, so only TextView methods are available on it.
 */
public final class CoDapiItemAccountHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Because the field type is TextView, a layout that declares btn_update as a Button still binds,
   * since Button extends TextView.
   */
  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final ProgressBar pbAccountsHeader;

  @NonNull
  public final TextView tvBankName;

  private CoDapiItemAccountHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnUpdate, @NonNull ProgressBar pbAccountsHeader,
      @NonNull TextView tvBankName) {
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
  public static CoDapiItemAccountHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiItemAccountHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so layout params come from it, but attachToRoot stays false so the header's
    // own root is returned. Attachment happens only on request.
    View root = inflater.inflate(R.layout.co_selnotix_item_account_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiItemAccountHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // If only tv_bank_name is absent, the first two lookups pass and id holds R.id.tv_bank_name
      // at the break, so the message names that id.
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

      // rootView must be a LinearLayout; any other root class fails this cast once the lookups
      // pass.
      return new CoDapiItemAccountHeaderBinding((LinearLayout) rootView, btnUpdate,
          pbAccountsHeader, tvBankName);
    }
    // getResourceName gives the package:type/name form of the id, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
