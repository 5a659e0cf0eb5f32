/*
 * Wraps the accounts fragment layout, whose root is a FrameLayout. It exposes three included
 * sub-layouts as nested bindings (curved button, result card, grey back arrow) along with plain
 * views: a text view, containers, a divider, a RecyclerView and a heading. inflate builds the tree
 * and hands it to bind. bind resolves every child by id in declaration order, binding each include
 * as soon as it is found, and throws on the first id that is absent.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

public final class CoDapiFragmentAccountsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoDapiLayoutCurvedButtonBinding btnAccountSelection;

  /**
   * Declared as a TextView, so the view with id btn_add_bank_account must be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView btnAddBankAccount;

  @NonNull
  public final CoDapiCardResultBinding cardResult;

  @NonNull
  public final ConstraintLayout clAccountsContainer;

  @NonNull
  public final MaterialCardView cvAddBankAccount;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View dividerYourAccounts;

  @NonNull
  public final CoDapiLayoutBackArrowGreyBinding layoutBackArrowGrey;

  @NonNull
  public final RecyclerView rvAccounts;

  @NonNull
  public final TextView tvYourAccountsText;

  private CoDapiFragmentAccountsBinding(@NonNull FrameLayout rootView,
      @NonNull CoDapiLayoutCurvedButtonBinding btnAccountSelection,
      @NonNull TextView btnAddBankAccount, @NonNull CoDapiCardResultBinding cardResult,
      @NonNull ConstraintLayout clAccountsContainer, @NonNull MaterialCardView cvAddBankAccount,
      @NonNull View dividerYourAccounts, @NonNull CoDapiLayoutBackArrowGreyBinding layoutBackArrowGrey,
      @NonNull RecyclerView rvAccounts, @NonNull TextView tvYourAccountsText) {
    this.rootView = rootView;
    this.btnAccountSelection = btnAccountSelection;
    this.btnAddBankAccount = btnAddBankAccount;
    this.cardResult = cardResult;
    this.clAccountsContainer = clAccountsContainer;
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
  public static CoDapiFragmentAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false. The inflater always gets false, and
   * attachment is done here by addView.
   */
  @NonNull
  public static CoDapiFragmentAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.co_selnotix_fragment_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nested bindings are created mid-sequence, so a later missing id throws after earlier nested
   * binds have already run. For example, if rv_accounts is absent, the curved-button, card and
   * back-arrow bindings are built and then discarded, and the exception names rv_accounts.
   */
  @NonNull
  public static CoDapiFragmentAccountsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_account_selection;
      View btnAccountSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountSelection == null) {
        break missingId;
      }
      CoDapiLayoutCurvedButtonBinding binding_btnAccountSelection = CoDapiLayoutCurvedButtonBinding.bind(btnAccountSelection);

      id = R.id.btn_add_bank_account;
      TextView btnAddBankAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBankAccount == null) {
        break missingId;
      }

      id = R.id.card_result;
      View cardResult = ViewBindings.findChildViewById(rootView, id);
      if (cardResult == null) {
        break missingId;
      }
      // CoDapiCardResultBinding.bind requires this view to be a MaterialCardView containing all
      // five of its own children. If one is missing, the exception thrown there names the card's
      // inner id, not card_result.
      CoDapiCardResultBinding binding_cardResult = CoDapiCardResultBinding.bind(cardResult);

      id = R.id.cl_accounts_container;
      ConstraintLayout clAccountsContainer = ViewBindings.findChildViewById(rootView, id);
      if (clAccountsContainer == null) {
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
      View layoutBackArrowGrey = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackArrowGrey == null) {
        break missingId;
      }
      CoDapiLayoutBackArrowGreyBinding binding_layoutBackArrowGrey = CoDapiLayoutBackArrowGreyBinding.bind(layoutBackArrowGrey);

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

      // Only the nested bindings are stored for the three includes, not their raw views; callers
      // reach those root views through each binding's getRoot.
      return new CoDapiFragmentAccountsBinding((FrameLayout) rootView, binding_btnAccountSelection,
          btnAddBankAccount, binding_cardResult, clAccountsContainer, cvAddBankAccount,
          dividerYourAccounts, binding_layoutBackArrowGrey, rvAccounts, tvYourAccountsText);
    }
    // id holds the last id assigned before the break, which is always the first lookup in the
    // sequence that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
