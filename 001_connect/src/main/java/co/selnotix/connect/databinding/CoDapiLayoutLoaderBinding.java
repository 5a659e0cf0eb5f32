/*
 * Binds an inflated layout rooted at a MaterialCardView to its progress bar and text label, also
 * exposing the root as cvLoader. Both inflate overloads produce the view tree and hand it to bind,
 * which casts the root and finds the two children in order. bind returns a binding only when both
 * exist; otherwise it throws, naming the first missing id.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.google.android.material.card.MaterialCardView;

public final class CoDapiLayoutLoaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, assigned from the cast root in bind.
   */
  @NonNull
  public final MaterialCardView cvLoader;

  @NonNull
  public final ProgressBar pbAccounts;

  @NonNull
  public final TextView tvLoaderText;

  private CoDapiLayoutLoaderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cvLoader, @NonNull ProgressBar pbAccounts,
      @NonNull TextView tvLoaderText) {
    this.rootView = rootView;
    this.cvLoader = cvLoader;
    this.pbAccounts = pbAccounts;
    this.tvLoaderText = tvLoaderText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiLayoutLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiLayoutLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this card rather than the parent; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.co_selnotix_layout_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiLayoutLoaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs first inside the block, so a root of another type throws ClassCastException
      // before either child is searched.
      MaterialCardView cvLoader = (MaterialCardView) rootView;

      id = R.id.pb_accounts;
      ProgressBar pbAccounts = ViewBindings.findChildViewById(rootView, id);
      if (pbAccounts == null) {
        break missingId;
      }

      id = R.id.tv_loader_text;
      TextView tvLoaderText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoaderText == null) {
        break missingId;
      }

      return new CoDapiLayoutLoaderBinding((MaterialCardView) rootView, cvLoader, pbAccounts,
          tvLoaderText);
    }
    // Example: if pb_accounts exists but tv_loader_text does not, id holds R.id.tv_loader_text at
    // the break and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
