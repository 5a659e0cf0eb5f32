/*
 * Wraps the connect fragment layout, whose root is a FrameLayout. It exposes a curved-button
 * include and a result-card include as nested bindings, together with a loader container, a Lottie
 * animation, its caption text and a WebView. inflate builds the tree and calls bind. bind resolves
 * the six children in order, binding each include on the spot, and throws on the first absent id.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.selnotix.connect.R;

import com.airbnb.lottie.LottieAnimationView;

public final class CoDapiFragmentConnectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Built by CoDapiLayoutCurvedButtonBinding.bind from the view with id btn_connect_result; the
   * binding wraps that include.
   */
  @NonNull
  public final CoDapiLayoutCurvedButtonBinding btnConnectResult;

  /**
   * Built by CoDapiCardResultBinding.bind, so the included card must itself provide fl_icon,
   * iv_result, lottie_successful_transfer, tv_result_msg and tv_result_title.
   */
  @NonNull
  public final CoDapiCardResultBinding cardResult;

  @NonNull
  public final ConstraintLayout clConnectLoader;

  @NonNull
  public final LottieAnimationView lottieConnectLoader;

  @NonNull
  public final TextView tvAnimationText;

  @NonNull
  public final WebView wvConnect;

  private CoDapiFragmentConnectBinding(@NonNull FrameLayout rootView,
      @NonNull CoDapiLayoutCurvedButtonBinding btnConnectResult,
      @NonNull CoDapiCardResultBinding cardResult, @NonNull ConstraintLayout clConnectLoader,
      @NonNull LottieAnimationView lottieConnectLoader, @NonNull TextView tvAnimationText,
      @NonNull WebView wvConnect) {
    this.rootView = rootView;
    this.btnConnectResult = btnConnectResult;
    this.cardResult = cardResult;
    this.clConnectLoader = clConnectLoader;
    this.lottieConnectLoader = lottieConnectLoader;
    this.tvAnimationText = tvAnimationText;
    this.wvConnect = wvConnect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoDapiFragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is appended to parent after inflation, so parent cannot be
   * null in that case.
   */
  @NonNull
  public static CoDapiFragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.co_selnotix_fragment_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is btn_connect_result, card_result, cl_connect_loader, lottie_connect_loader,
   * tv_animation_text, wv_connect. If, say, wv_connect alone is missing, both nested bindings are
   * built, then discarded when the exception for wv_connect is thrown.
   */
  @NonNull
  public static CoDapiFragmentConnectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_connect_result;
      View btnConnectResult = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectResult == null) {
        break missingId;
      }
      CoDapiLayoutCurvedButtonBinding binding_btnConnectResult = CoDapiLayoutCurvedButtonBinding.bind(btnConnectResult);

      id = R.id.card_result;
      View cardResult = ViewBindings.findChildViewById(rootView, id);
      if (cardResult == null) {
        break missingId;
      }
      // A failure inside this nested bind propagates straight out of this method with the card's
      // inner id, bypassing the missingId block.
      CoDapiCardResultBinding binding_cardResult = CoDapiCardResultBinding.bind(cardResult);

      id = R.id.cl_connect_loader;
      ConstraintLayout clConnectLoader = ViewBindings.findChildViewById(rootView, id);
      if (clConnectLoader == null) {
        break missingId;
      }

      id = R.id.lottie_connect_loader;
      LottieAnimationView lottieConnectLoader = ViewBindings.findChildViewById(rootView, id);
      if (lottieConnectLoader == null) {
        break missingId;
      }

      id = R.id.tv_animation_text;
      TextView tvAnimationText = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimationText == null) {
        break missingId;
      }

      id = R.id.wv_connect;
      WebView wvConnect = ViewBindings.findChildViewById(rootView, id);
      if (wvConnect == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; the fields then hold the views
      // found above for the life of this binding.
      return new CoDapiFragmentConnectBinding((FrameLayout) rootView, binding_btnConnectResult,
          binding_cardResult, clConnectLoader, lottieConnectLoader, tvAnimationText, wvConnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
