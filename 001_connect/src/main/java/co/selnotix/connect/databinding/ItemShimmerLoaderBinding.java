/*
 * Binds the item_shimmer_loader layout, which holds an account card made of loader text views plus
 * a progress view of type CircleProgressbarCustom. Each lookup result becomes a public final
 * field. inflate builds the tree and calls bind, which searches for all eight ids in a fixed
 * order. bind returns a fully populated instance or throws on the first missing id, so no field of
 * a returned binding is null. The binding keeps nothing beyond these references.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;
import co.selnotix.connect.utils.ui.CircleProgressbarCustom;
import co.selnotix.connect.utils.ui.shimmerloader.LoaderTextView;

import com.google.android.material.card.MaterialCardView;

public final class ItemShimmerLoaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cvAccount;

  /**
   * Typed as LoaderTextView, not as a card, despite its prefix. The view under
   * cv_account_logo_loader must be that class.
   */
  @NonNull
  public final LoaderTextView cvAccountLogoLoader;

  @NonNull
  public final CardView cvAccountsContent;

  /**
   * Declared as CircleProgressbarCustom, so the layout must place exactly that class, or a
   * subclass, under the pbRefresh id.
   */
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

  private ItemShimmerLoaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvAccount, @NonNull LoaderTextView cvAccountLogoLoader,
      @NonNull CardView cvAccountsContent, @NonNull CircleProgressbarCustom pbRefresh,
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
  public static ItemShimmerLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShimmerLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the next step, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_shimmer_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShimmerLoaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Eight ids are checked one after another, and id always holds the one being searched. If
    // tvAccountTypeLoader and tvLastRefreshLoader are both missing, the loop stops at
    // tvAccountTypeLoader, and the message ends in id/tvAccountTypeLoader.
    missingId: {
      id = R.id.cv_account;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view of another class under this id throws ClassCastException rather than being reported
      // as missing.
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
      CardView cvAccountsContent = ViewBindings.findChildViewById(rootView, id);
      if (cvAccountsContent == null) {
        break missingId;
      }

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

      // The root cast fails with ClassCastException if the tree's root is not a ConstraintLayout.
      return new ItemShimmerLoaderBinding((ConstraintLayout) rootView, cvAccount, cvAccountLogoLoader,
          cvAccountsContent, pbRefresh, tvAccountNumberLoader, tvAccountTypeLoader,
          tvBalanceAndCurrencyLoader, tvLastRefreshLoader);
    }
    // Reached only through a break, so id is the first missing id in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
