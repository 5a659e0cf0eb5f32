/*
 * Wraps the item_account layout, whose ConstraintLayout root holds fourteen child views: seven
 * cards, an image, a progress bar and five text views. The inflate overloads build the view tree
 * from the layout resource and hand the root to bind. bind looks up every child by id in a fixed
 * order and calls the private constructor only when all were found; the first id that resolves to
 * nothing ends bind with a NullPointerException naming it. Two cards are typed as
 * MaterialCardView, so the views behind those two ids must be that class, while the other five
 * cards need only be CardView or a subclass.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

public final class ItemAccountBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to ConstraintLayout, so a layout with
   * another top element fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and cvAccountLoader are MaterialCardView, a CardView subclass; the remaining five
   * card fields use the wider CardView type.
   */
  @NonNull
  public final MaterialCardView cvAccount;

  @NonNull
  public final MaterialCardView cvAccountLoader;

  @NonNull
  public final CardView cvAccountLogo;

  @NonNull
  public final CardView cvAccountLogoLoader;

  @NonNull
  public final CardView cvAccountsContent;

  @NonNull
  public final CardView cvBottombarLoader;

  @NonNull
  public final CardView cvContentAccountLoader;

  @NonNull
  public final ImageView ivAccountLogo;

  /**
   * Only ProgressBar field; the view behind pb_balance_loader must be a ProgressBar or subclass.
   */
  @NonNull
  public final ProgressBar pbBalanceLoader;

  @NonNull
  public final TextView tvAccountNumber;

  @NonNull
  public final TextView tvAccountStatus;

  @NonNull
  public final TextView tvAccountType;

  @NonNull
  public final TextView tvBalanceAndCurrency;

  @NonNull
  public final TextView tvLastRefresh;

  /**
   * Private, so instances come only from bind, after every argument was checked for null.
   */
  private ItemAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvAccount, @NonNull MaterialCardView cvAccountLoader,
      @NonNull CardView cvAccountLogo, @NonNull CardView cvAccountLogoLoader,
      @NonNull CardView cvAccountsContent, @NonNull CardView cvBottombarLoader,
      @NonNull CardView cvContentAccountLoader, @NonNull ImageView ivAccountLogo,
      @NonNull ProgressBar pbBalanceLoader, @NonNull TextView tvAccountNumber,
      @NonNull TextView tvAccountStatus, @NonNull TextView tvAccountType,
      @NonNull TextView tvBalanceAndCurrency, @NonNull TextView tvLastRefresh) {
    this.rootView = rootView;
    this.cvAccount = cvAccount;
    this.cvAccountLoader = cvAccountLoader;
    this.cvAccountLogo = cvAccountLogo;
    this.cvAccountLogoLoader = cvAccountLogoLoader;
    this.cvAccountsContent = cvAccountsContent;
    this.cvBottombarLoader = cvBottombarLoader;
    this.cvContentAccountLoader = cvContentAccountLoader;
    this.ivAccountLogo = ivAccountLogo;
    this.pbBalanceLoader = pbBalanceLoader;
    this.tvAccountNumber = tvAccountNumber;
    this.tvAccountStatus = tvAccountStatus;
    this.tvAccountType = tvAccountType;
    this.tvBalanceAndCurrency = tvBalanceAndCurrency;
    this.tvLastRefresh = tvLastRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned View is the layout root; when a parent is
    // given, it still supplies the root's layout params.
    View root = inflater.inflate(R.layout.item_account, parent, false);
    // Passing a parent with attachToParent false leaves adding the root to the caller; passing
    // true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.cv_account;
      // The cast to MaterialCardView happens at this assignment, so a plain CardView under
      // cv_account fails with ClassCastException rather than reaching the absent-view check.
      MaterialCardView cvAccount = ViewBindings.findChildViewById(rootView, id);
      if (cvAccount == null) {
        break missingId;
      }

      id = R.id.cv_account_loader;
      MaterialCardView cvAccountLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountLoader == null) {
        break missingId;
      }

      id = R.id.cv_account_logo;
      // From here on the cards are typed as CardView, so either CardView or MaterialCardView
      // satisfies these lookups.
      CardView cvAccountLogo = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountLogo == null) {
        break missingId;
      }

      id = R.id.cv_account_logo_loader;
      CardView cvAccountLogoLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountLogoLoader == null) {
        break missingId;
      }

      id = R.id.cv_accounts_content;
      CardView cvAccountsContent = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountsContent == null) {
        break missingId;
      }

      id = R.id.cv_bottombar_loader;
      CardView cvBottombarLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvBottombarLoader == null) {
        break missingId;
      }

      id = R.id.cv_content_account_loader;
      CardView cvContentAccountLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvContentAccountLoader == null) {
        break missingId;
      }

      id = R.id.iv_account_logo;
      ImageView ivAccountLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountLogo == null) {
        break missingId;
      }

      id = R.id.pb_balance_loader;
      // A view of the wrong class under pb_balance_loader fails with ClassCastException at this
      // assignment, before the null check below.
      ProgressBar pbBalanceLoader = ViewBindings.findChildViewById(rootView, id);
      if (pbBalanceLoader == null) {
        break missingId;
      }

      id = R.id.tv_account_number;
      TextView tvAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNumber == null) {
        break missingId;
      }

      id = R.id.tv_account_status;
      TextView tvAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountStatus == null) {
        break missingId;
      }

      id = R.id.tv_account_type;
      TextView tvAccountType = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountType == null) {
        break missingId;
      }

      id = R.id.tv_balance_and_currency;
      TextView tvBalanceAndCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceAndCurrency == null) {
        break missingId;
      }

      id = R.id.tv_last_refresh;
      TextView tvLastRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvLastRefresh == null) {
        break missingId;
      }

      // All fourteen lookups succeeded; argument order must follow the constructor's, since five
      // CardView and five TextView parameters would still compile if two were swapped.
      return new ItemAccountBinding((ConstraintLayout) rootView, cvAccount, cvAccountLoader,
          cvAccountLogo, cvAccountLogoLoader, cvAccountsContent, cvBottombarLoader,
          cvContentAccountLoader, ivAccountLogo, pbBalanceLoader, tvAccountNumber, tvAccountStatus,
          tvAccountType, tvBalanceAndCurrency, tvLastRefresh);
    }
    // id holds the last id tried: if the seven cards and iv_account_logo were found but
    // pb_balance_loader was not, the message names pb_balance_loader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
