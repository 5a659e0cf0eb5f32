/*
 * Wraps the inflated num pad layout in one object whose fields point at its views, so callers
 * reach them without lookups by id. The inflate overloads turn the layout resource into a view
 * tree and pass its root to bind. bind looks up each required id in a fixed order, casts the root
 * to FrameLayout and builds the instance through the private constructor. The two included layouts
 * are exposed as their own binding types rather than as raw views.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;
import co.selnotix.connect.utils.ui.FontFitEditText;

/**
 * Holds typed references to the views of co_selnotix_fragment_num_pad. Every field is non-null once
 * bind returns, because bind throws rather than build with a missing view.
 */
public final class CoDapiFragmentNumPadBinding implements ViewBinding {
  /**
   * Same object as flNumpadContainer, since bind stores the cast root in both fields.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included button layout, so its inner views are reached through this
   * object and not through a raw View.
   */
  @NonNull
  public final CoDapiLayoutCurvedButtonBinding btnNumpad;

  @NonNull
  public final FontFitEditText etNumpad;

  @NonNull
  public final FrameLayout flNumpadContainer;

  @NonNull
  public final CoDapiLayoutBackArrowGreyBinding layoutBackArrowGrey;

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
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private CoDapiFragmentNumPadBinding(@NonNull FrameLayout rootView,
      @NonNull CoDapiLayoutCurvedButtonBinding btnNumpad, @NonNull FontFitEditText etNumpad,
      @NonNull FrameLayout flNumpadContainer,
      @NonNull CoDapiLayoutBackArrowGreyBinding layoutBackArrowGrey,
      @NonNull TextView tvAvailableText, @NonNull TextView tvBalanceAmount,
      @NonNull TextView tvMinimumOrMaximumText, @NonNull TextView tvMinimumOrMaximumValue,
      @NonNull TextView tvNumpadAmountText, @NonNull TextView tvNumpadCurrency) {
    this.rootView = rootView;
    this.btnNumpad = btnNumpad;
    this.etNumpad = etNumpad;
    this.flNumpadContainer = flNumpadContainer;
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
  public static CoDapiFragmentNumPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiFragmentNumPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from parent
    // while still returning the layout's own root. With attachToRoot true it would return parent
    // instead, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.co_selnotix_fragment_num_pad, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static CoDapiFragmentNumPadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id that was not
      // found. For example, if tv_balance_amount is absent, the exception names tv_balance_amount
      // and the three later views are never looked up.
      id = R.id.btn_numpad;
      View btnNumpad = ViewBindings.findChildViewById(rootView, id);
      if (btnNumpad == null) {
        break missingId;
      }
      // The found view is passed to the nested binding's bind, and that result, not the view, is
      // what the field stores.
      CoDapiLayoutCurvedButtonBinding binding_btnNumpad = CoDapiLayoutCurvedButtonBinding.bind(btnNumpad);

      id = R.id.et_numpad;
      // The generic lookup result is cast to FontFitEditText on assignment. A view of another
      // class under this id throws ClassCastException here instead of taking the missing-id path.
      FontFitEditText etNumpad = ViewBindings.findChildViewById(rootView, id);
      if (etNumpad == null) {
        break missingId;
      }

      // No lookup is made, because the container is the root itself, so it can never be the
      // missing view.
      FrameLayout flNumpadContainer = (FrameLayout) rootView;

      id = R.id.layout_back_arrow_grey;
      View layoutBackArrowGrey = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackArrowGrey == null) {
        break missingId;
      }
      CoDapiLayoutBackArrowGreyBinding binding_layoutBackArrowGrey = CoDapiLayoutBackArrowGreyBinding.bind(layoutBackArrowGrey);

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

      return new CoDapiFragmentNumPadBinding((FrameLayout) rootView, binding_btnNumpad, etNumpad,
          flNumpadContainer, binding_layoutBackArrowGrey, tvAvailableText, tvBalanceAmount,
          tvMinimumOrMaximumText, tvMinimumOrMaximumValue, tvNumpadAmountText, tvNumpadCurrency);
    }
    // getResourceName turns the numeric id into its package:type/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
