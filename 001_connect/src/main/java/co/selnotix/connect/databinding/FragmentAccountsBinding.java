/*
 * Binds the views of the fragment_accounts layout to typed fields: continue and add-account
 * buttons with their cards, a divider, a RecyclerView, a heading TextView, and a nested binding
 * for an included back-arrow layout. inflate creates the layout and passes its root to bind, which
 * looks up each child by ID in field order. The first ID not found stops the lookups and is
 * reported by name in a NullPointerException. The included layout is bound with its own binding
 * class, so a child missing inside it fails there instead.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

public final class FragmentAccountsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAccountsContinue;

  @NonNull
  public final TextView btnAddBankAccount;

  @NonNull
  public final CardView cvAccountsContinue;

  @NonNull
  public final MaterialCardView cvAddBankAccount;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View dividerYourAccounts;

  /**
   * Nested binding for the included back-arrow layout; its views are reached through this object
   * rather than through fields of this class.
   */
  @NonNull
  public final LayoutBackArrowGreyBinding layoutBackArrowGrey;

  @NonNull
  public final RecyclerView rvAccounts;

  @NonNull
  public final TextView tvYourAccountsText;

  private FragmentAccountsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnAccountsContinue, @NonNull TextView btnAddBankAccount,
      @NonNull CardView cvAccountsContinue, @NonNull MaterialCardView cvAddBankAccount,
      @NonNull View dividerYourAccounts, @NonNull LayoutBackArrowGreyBinding layoutBackArrowGrey,
      @NonNull RecyclerView rvAccounts, @NonNull TextView tvYourAccountsText) {
    this.rootView = rootView;
    this.btnAccountsContinue = btnAccountsContinue;
    this.btnAddBankAccount = btnAddBankAccount;
    this.cvAccountsContinue = cvAccountsContinue;
    this.cvAddBankAccount = cvAddBankAccount;
    this.dividerYourAccounts = dividerYourAccounts;
    this.layoutBackArrowGrey = layoutBackArrowGrey;
    this.rvAccounts = rvAccounts;
    this.tvYourAccountsText = tvYourAccountsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added to parent only when attachToParent is true; true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first view, in field
    // order, that is missing.
    missingId: {
      id = R.id.btn_accounts_continue;
      TextView btnAccountsContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountsContinue == null) {
        break missingId;
      }

      id = R.id.btn_add_bank_account;
      TextView btnAddBankAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBankAccount == null) {
        break missingId;
      }

      id = R.id.cv_accounts_continue;
      CardView cvAccountsContinue = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountsContinue == null) {
        break missingId;
      }

      id = R.id.cv_add_bank_account;
      MaterialCardView cvAddBankAccount = ViewBindings.findChildViewById(rootView, id);
      if (cvAddBankAccount == null) {
        break missingId;
      }

      id = R.id.divider_your_accounts;
      View dividerYourAccounts = ViewBindings.findChildViewById(rootView, id);
      if (dividerYourAccounts == null) {
        break missingId;
      }

      id = R.id.layout_back_arrow_grey;
      // The include is found by the ID given on its include tag, and that view is the included
      // layout's root.
      View layoutBackArrowGrey = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackArrowGrey == null) {
        break missingId;
      }
      // Binding the included root checks that layout's own children, so this call can throw for a
      // view missing inside it even though the include was found.
      LayoutBackArrowGreyBinding binding_layoutBackArrowGrey = LayoutBackArrowGreyBinding.bind(layoutBackArrowGrey);

      id = R.id.rv_accounts;
      RecyclerView rvAccounts = ViewBindings.findChildViewById(rootView, id);
      if (rvAccounts == null) {
        break missingId;
      }

      id = R.id.tv_your_accounts_text;
      TextView tvYourAccountsText = ViewBindings.findChildViewById(rootView, id);
      if (tvYourAccountsText == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException; the nested binding
      // is stored in place of the included root view.
      return new FragmentAccountsBinding((FrameLayout) rootView, btnAccountsContinue,
          btnAddBankAccount, cvAccountsContinue, cvAddBankAccount, dividerYourAccounts,
          binding_layoutBackArrowGrey, rvAccounts, tvYourAccountsText);
    }
    // getResourceName turns the numeric ID into its package, type and entry name, so the exception
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
