/*
 * Wraps the fragment_num_pad layout, giving typed access to its FrameLayout root, nine direct
 * child views and one included sub-layout. The inflate overloads build the view tree from the
 * layout resource and pass its root to bind. bind resolves the children in a fixed order and
 * builds the binding only if none is absent. The included layout is first found as a plain View
 * and then handed to LayoutBackArrowGreyBinding.bind, so callers reach its contents through that
 * nested binding rather than through fields here. An absent view ends bind with a
 * NullPointerException that names the resource id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;
import co.selnotix.connect.utils.ui.FontFitEditText;

public final class FragmentNumPadBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final CardView cvSend;

  /**
   * Typed as FontFitEditText, so the view carrying et_numpad must be that class or a subclass,
   * otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FontFitEditText etNumpad;

  /**
   * Holds the nested binding built from the view found under layout_back_arrow_grey, not that View
   * itself.
   */
  @NonNull
  public final LayoutBackArrowGreyBinding layoutBackArrowGrey;

  @NonNull
  public final TextView tvAvailableText;

  @NonNull
  public final TextView tvBalanceAmount;

  @NonNull
  public final TextView tvMinimumOrMaximumText;

  @NonNull
  public final TextView tvMinimumOrMaximumValue;

  @NonNull
  public final TextView tvNumpadAmountText;

  @NonNull
  public final TextView tvNumpadCurrency;

  /**
   * Private, so only bind creates instances, after each view argument was checked for null.
   */
  private FragmentNumPadBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSend,
      @NonNull CardView cvSend, @NonNull FontFitEditText etNumpad,
      @NonNull LayoutBackArrowGreyBinding layoutBackArrowGrey,
      @NonNull TextView tvAvailableText, @NonNull TextView tvBalanceAmount,
      @NonNull TextView tvMinimumOrMaximumText, @NonNull TextView tvMinimumOrMaximumValue,
      @NonNull TextView tvNumpadAmountText, @NonNull TextView tvNumpadCurrency) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.cvSend = cvSend;
    this.etNumpad = etNumpad;
    this.layoutBackArrowGrey = layoutBackArrowGrey;
    this.tvAvailableText = tvAvailableText;
    this.tvBalanceAmount = tvBalanceAmount;
    this.tvMinimumOrMaximumText = tvMinimumOrMaximumText;
    this.tvMinimumOrMaximumValue = tvMinimumOrMaximumValue;
    this.tvNumpadAmountText = tvNumpadAmountText;
    this.tvNumpadCurrency = tvNumpadCurrency;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNumPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNumPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned View is the layout root itself; attaching, when
    // asked for, is done by hand so bind still receives that root.
    View root = inflater.inflate(R.layout.fragment_num_pad, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNumPadBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.cv_send;
      CardView cvSend = ViewBindings.findChildViewById(rootView, id);
      if (cvSend == null) {
        break missingId;
      }

      id = R.id.et_numpad;
      FontFitEditText etNumpad = ViewBindings.findChildViewById(rootView, id);
      if (etNumpad == null) {
        break missingId;
      }

      id = R.id.layout_back_arrow_grey;
      // The include is looked up as a plain View here; its own children are resolved by the nested
      // bind on the next line.
      View layoutBackArrowGrey = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackArrowGrey == null) {
        break missingId;
      }
      // The nested bind runs at this point, before the lookups of tv_available_text and the later
      // ids, and its result is what the constructor receives.
      LayoutBackArrowGreyBinding binding_layoutBackArrowGrey = LayoutBackArrowGreyBinding.bind(layoutBackArrowGrey);

      id = R.id.tv_available_text;
      TextView tvAvailableText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableText == null) {
        break missingId;
      }

      id = R.id.tv_balance_amount;
      TextView tvBalanceAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceAmount == null) {
        break missingId;
      }

      id = R.id.tv_minimum_or_maximum_text;
      TextView tvMinimumOrMaximumText = ViewBindings.findChildViewById(rootView, id);
      if (tvMinimumOrMaximumText == null) {
        break missingId;
      }

      id = R.id.tv_minimum_or_maximum_value;
      TextView tvMinimumOrMaximumValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMinimumOrMaximumValue == null) {
        break missingId;
      }

      id = R.id.tv_numpad_amount_text;
      TextView tvNumpadAmountText = ViewBindings.findChildViewById(rootView, id);
      if (tvNumpadAmountText == null) {
        break missingId;
      }

      id = R.id.tv_numpad_currency;
      TextView tvNumpadCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvNumpadCurrency == null) {
        break missingId;
      }

      // Argument order must match the constructor's, since seven parameters share the TextView
      // type and a swap among them would still compile.
      return new FragmentNumPadBinding((FrameLayout) rootView, btnSend, cvSend, etNumpad,
          binding_layoutBackArrowGrey, tvAvailableText, tvBalanceAmount, tvMinimumOrMaximumText,
          tvMinimumOrMaximumValue, tvNumpadAmountText, tvNumpadCurrency);
    }
    // id holds the last id tried: if btn_send and cv_send were found but et_numpad was not, the
    // message names et_numpad.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
