/*
 * Gives typed access to the result screen's root FrameLayout and to two included layouts, the
 * button and the card, each wrapped in its own binding. inflate builds the view tree and hands it
 * to bind. bind looks up btn_result and then card_result, and throws a NullPointerException naming
 * the first id it cannot find.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

/**
 * Holds typed references to the views of co_selnotix_fragment_result. bind fails fast instead of
 * leaving any field null.
 */
public final class CoDapiFragmentResultBinding implements ViewBinding {
  /**
   * Holds the same view as flResult, since both come from casting the bound root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoDapiLayoutCurvedButtonBinding btnResult;

  @NonNull
  public final CoDapiCardResultBinding cardResult;

  @NonNull
  public final FrameLayout flResult;

  private CoDapiFragmentResultBinding(@NonNull FrameLayout rootView,
      @NonNull CoDapiLayoutCurvedButtonBinding btnResult,
      @NonNull CoDapiCardResultBinding cardResult, @NonNull FrameLayout flResult) {
    this.rootView = rootView;
    this.btnResult = btnResult;
    this.cardResult = cardResult;
    this.flResult = flResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiFragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoDapiFragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater give the root layout params
    // derived from parent while returning the root itself. Attachment to parent happens below, and
    // only when asked for.
    View root = inflater.inflate(R.layout.co_selnotix_fragment_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoDapiFragmentResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.btn_result;
      View btnResult = ViewBindings.findChildViewById(rootView, id);
      if (btnResult == null) {
        break missingId;
      }
      CoDapiLayoutCurvedButtonBinding binding_btnResult = CoDapiLayoutCurvedButtonBinding.bind(btnResult);

      id = R.id.card_result;
      View cardResult = ViewBindings.findChildViewById(rootView, id);
      if (cardResult == null) {
        break missingId;
      }
      // Each included layout is bound separately, so the card's inner views are reached through
      // cardResult rather than looked up here.
      CoDapiCardResultBinding binding_cardResult = CoDapiCardResultBinding.bind(cardResult);

      // The container is the root, so no lookup is needed and it cannot trigger the missing-id
      // path. A root of another class fails the cast instead.
      FrameLayout flResult = (FrameLayout) rootView;

      return new CoDapiFragmentResultBinding((FrameLayout) rootView, binding_btnResult,
          binding_cardResult, flResult);
    }
    // If the id cannot be resolved, getResourceName throws Resources.NotFoundException before the
    // NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
