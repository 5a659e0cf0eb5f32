/*
 * Holds typed references to the views of layout_num_pad, whose root is a LinearLayout. The
 * references cover ten TextViews tv0 to tv9, the ImageView tvX, the CardView btnSendMoney and the
 * FrameLayout flBtnSendMoney. Both inflate overloads funnel into bind, which finds each view by ID
 * below the root. It returns a binding only when all thirteen views are present, and otherwise
 * throws, naming the first absent ID. The fields are final and set once in the constructor.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

public final class LayoutNumPadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView btnSendMoney;

  @NonNull
  public final FrameLayout flBtnSendMoney;

  @NonNull
  public final TextView tv0;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextView tv9;

  /**
   * Declared as an ImageView, unlike tv0 to tv9; a view of another type under this ID would fail
   * the implicit cast in bind.
   */
  @NonNull
  public final ImageView tvX;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private LayoutNumPadBinding(@NonNull LinearLayout rootView, @NonNull CardView btnSendMoney,
      @NonNull FrameLayout flBtnSendMoney, @NonNull TextView tv0, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4, @NonNull TextView tv5,
      @NonNull TextView tv6, @NonNull TextView tv7, @NonNull TextView tv8, @NonNull TextView tv9,
      @NonNull ImageView tvX) {
    this.rootView = rootView;
    this.btnSendMoney = btnSendMoney;
    this.flBtnSendMoney = flBtnSendMoney;
    this.tv0 = tv0;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.tvX = tvX;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that inflate returns this layout's root. The caller's attach
    // request is honoured by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_num_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumPadBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment precedes its lookup, so a break leaves id naming exactly the view that
    // was missing.
    missingId: {
      id = R.id.btnSendMoney;
      CardView btnSendMoney = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMoney == null) {
        break missingId;
      }

      id = R.id.flBtnSendMoney;
      FrameLayout flBtnSendMoney = ViewBindings.findChildViewById(rootView, id);
      if (flBtnSendMoney == null) {
        break missingId;
      }

      id = R.id.tv0;
      TextView tv0 = ViewBindings.findChildViewById(rootView, id);
      if (tv0 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv7;
      TextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv8;
      TextView tv8 = ViewBindings.findChildViewById(rootView, id);
      if (tv8 == null) {
        break missingId;
      }

      id = R.id.tv9;
      TextView tv9 = ViewBindings.findChildViewById(rootView, id);
      if (tv9 == null) {
        break missingId;
      }

      id = R.id.tvX;
      ImageView tvX = ViewBindings.findChildViewById(rootView, id);
      if (tvX == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The root is cast to LinearLayout, so a
      // root of another type would throw ClassCastException here.
      return new LayoutNumPadBinding((LinearLayout) rootView, btnSendMoney, flBtnSendMoney, tv0,
          tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tvX);
    }
    // Example: if only tvX were absent, every earlier lookup would pass and the message would end
    // with the resource name of R.id.tvX.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
