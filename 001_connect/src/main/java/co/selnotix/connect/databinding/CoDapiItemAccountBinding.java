/*
 * Maps the account row layout to fields covering its cards, logo image, balance progress bar and
 * text views, so callers can fill a row without lookups by id. inflate turns the layout into a
 * view tree and passes its root to bind. bind searches for all fourteen ids in the order the
 * fields are declared, and only then calls the private constructor. The root is held only as a
 * ConstraintLayout; no field stands for it under an id of its own.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds typed references to the views of co_selnotix_item_account. bind fails fast, so every field is
 * non-null afterwards.
 */
public final class CoDapiItemAccountBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class; getRoot returns this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven card views are held as MaterialCardView. Each lookup result is cast on assignment,
   * so a different view class under one of these ids fails with ClassCastException rather than a
   * missing-view error.
   */
  @NonNull
  public final MaterialCardView cvAccount;

  @NonNull
  public final MaterialCardView cvAccountLoader;

  @NonNull
  public final MaterialCardView cvAccountLogo;

  @NonNull
  public final MaterialCardView cvAccountLogoLoader;

  @NonNull
  public final MaterialCardView cvAccountsContent;

  @NonNull
  public final MaterialCardView cvBottombarLoader;

  @NonNull
  public final MaterialCardView cvContentAccountLoader;

  @NonNull
  public final ImageView ivAccountLogo;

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
   * Runs only after bind has found every view, so no argument reaching it is null.
   */
  private CoDapiItemAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvAccount, @NonNull MaterialCardView cvAccountLoader,
      @NonNull MaterialCardView cvAccountLogo, @NonNull MaterialCardView cvAccountLogoLoader,
      @NonNull MaterialCardView cvAccountsContent, @NonNull MaterialCardView cvBottombarLoader,
      @NonNull MaterialCardView cvContentAccountLoader, @NonNull ImageView ivAccountLogo,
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
  public static CoDapiItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false so LayoutInflater can build layout params from it
    // while still returning the row's own root. Attaching is left to the check below.
    View root = inflater.inflate(R.layout.co_selnotix_item_account, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups are by id under rootView, so this also works for a row view not created through
   * inflate, as long as it holds all fourteen ids and its root is a ConstraintLayout.
   */
  @NonNull
  public static CoDapiItemAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // Checks run in order and the first null stops them. For example, if cv_account and
      // cv_account_loader are found but cv_account_logo is not, id holds R.id.cv_account_logo at
      // the break, the message names it, and the eleven later ids are never searched.
      id = R.id.cv_account;
      // The lookup returns the first matching view its search reaches, so if the layout used one
      // id twice, only one of those views would be stored.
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
      MaterialCardView cvAccountLogo = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountLogo == null) {
        break missingId;
      }

      id = R.id.cv_account_logo_loader;
      MaterialCardView cvAccountLogoLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountLogoLoader == null) {
        break missingId;
      }

      id = R.id.cv_accounts_content;
      MaterialCardView cvAccountsContent = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountsContent == null) {
        break missingId;
      }

      id = R.id.cv_bottombar_loader;
      MaterialCardView cvBottombarLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvBottombarLoader == null) {
        break missingId;
      }

      id = R.id.cv_content_account_loader;
      MaterialCardView cvContentAccountLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvContentAccountLoader == null) {
        break missingId;
      }

      id = R.id.iv_account_logo;
      ImageView ivAccountLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountLogo == null) {
        break missingId;
      }

      id = R.id.pb_balance_loader;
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

      // The cast is reached only after all fourteen lookups succeed, so a wrong root class
      // surfaces as ClassCastException only when no view is missing.
      return new CoDapiItemAccountBinding((ConstraintLayout) rootView, cvAccount, cvAccountLoader,
          cvAccountLogo, cvAccountLogoLoader, cvAccountsContent, cvBottombarLoader,
          cvContentAccountLoader, ivAccountLogo, pbBalanceLoader, tvAccountNumber, tvAccountStatus,
          tvAccountType, tvBalanceAndCurrency, tvLastRefresh);
    }
    // An id that getResourceName cannot resolve raises Resources.NotFoundException here instead of
    // the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
