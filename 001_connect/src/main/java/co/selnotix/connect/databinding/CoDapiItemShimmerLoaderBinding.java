/*
 * Holds typed references to the two cards, one CircleProgressbarCustom and five LoaderTextView
 * children of an inflated ConstraintLayout tree. inflate builds the tree from the layout resource
 * and passes its root to bind. bind checks the eight ids one after another and either returns a
 * binding with every field set or throws, naming the first absent id. The fields are final, and
 * the binding keeps no other state.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;
import co.selnotix.connect.utils.ui.CircleProgressbarCustom;
import co.selnotix.connect.utils.ui.shimmerloader.LoaderTextView;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of the co_selnotix_item_shimmer_loader layout, including LoaderTextView and
 * CircleProgressbarCustom children; all eight children and the root are required.
 */
public final class CoDapiItemShimmerLoaderBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cvAccount;

  /**
   * Typed as LoaderTextView despite the cv prefix of its id. The lookup's generic result is cast
   * on assignment, so a view of another class under cv_account_logo_loader throws
   * ClassCastException in bind.
   */
  @NonNull
  public final LoaderTextView cvAccountLogoLoader;

  @NonNull
  public final MaterialCardView cvAccountsContent;

  @NonNull
  public final CircleProgressbarCustom pbRefresh;

  @NonNull
  public final LoaderTextView tvAccountNumberLoader;

  @NonNull
  public final LoaderTextView tvAccountTypeLoader;

  @NonNull
  public final LoaderTextView tvBalanceAndCurrencyLoader;

  @NonNull
  public final LoaderTextView tvLastRefreshLoader;

  private CoDapiItemShimmerLoaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvAccount, @NonNull LoaderTextView cvAccountLogoLoader,
      @NonNull MaterialCardView cvAccountsContent, @NonNull CircleProgressbarCustom pbRefresh,
      @NonNull LoaderTextView tvAccountNumberLoader, @NonNull LoaderTextView tvAccountTypeLoader,
      @NonNull LoaderTextView tvBalanceAndCurrencyLoader,
      @NonNull LoaderTextView tvLastRefreshLoader) {
    this.rootView = rootView;
    this.cvAccount = cvAccount;
    this.cvAccountLogoLoader = cvAccountLogoLoader;
    this.cvAccountsContent = cvAccountsContent;
    this.pbRefresh = pbRefresh;
    this.tvAccountNumberLoader = tvAccountNumberLoader;
    this.tvAccountTypeLoader = tvAccountTypeLoader;
    this.tvBalanceAndCurrencyLoader = tvBalanceAndCurrencyLoader;
    this.tvLastRefreshLoader = tvLastRefreshLoader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiItemShimmerLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiItemShimmerLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false gives the root layout params yet
    // returns the root itself, which bind needs. attachToParent true requires a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.co_selnotix_item_shimmer_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiItemShimmerLoaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cv_account;
      MaterialCardView cvAccount = ViewBindings.findChildViewById(rootView, id);
      if (cvAccount == null) {
        break missingId;
      }

      id = R.id.cv_account_logo_loader;
      LoaderTextView cvAccountLogoLoader = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountLogoLoader == null) {
        break missingId;
      }

      id = R.id.cv_accounts_content;
      MaterialCardView cvAccountsContent = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountsContent == null) {
        break missingId;
      }

      // Ids here mix snake_case and camelCase, so each R.id name must match the id exactly as
      // spelled in the layout.
      id = R.id.pbRefresh;
      CircleProgressbarCustom pbRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pbRefresh == null) {
        break missingId;
      }

      id = R.id.tvAccountNumberLoader;
      LoaderTextView tvAccountNumberLoader = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNumberLoader == null) {
        break missingId;
      }

      id = R.id.tvAccountTypeLoader;
      LoaderTextView tvAccountTypeLoader = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTypeLoader == null) {
        break missingId;
      }

      id = R.id.tvBalanceAndCurrencyLoader;
      LoaderTextView tvBalanceAndCurrencyLoader = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceAndCurrencyLoader == null) {
        break missingId;
      }

      id = R.id.tvLastRefreshLoader;
      LoaderTextView tvLastRefreshLoader = ViewBindings.findChildViewById(rootView, id);
      if (tvLastRefreshLoader == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the cast to ConstraintLayout throws
      // if the layout's root is another type.
      return new CoDapiItemShimmerLoaderBinding((ConstraintLayout) rootView, cvAccount,
          cvAccountLogoLoader, cvAccountsContent, pbRefresh, tvAccountNumberLoader,
          tvAccountTypeLoader, tvBalanceAndCurrencyLoader, tvLastRefreshLoader);
    }
    // Example: if the first four children exist but tvAccountNumberLoader does not, id holds
    // R.id.tvAccountNumberLoader at the break and the message names it. The three later loaders
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
