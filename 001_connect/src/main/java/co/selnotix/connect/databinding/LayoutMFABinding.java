/*
 * Wraps the inflated layout_m_f_a view tree in one object whose final fields hold each required
 * child, so callers reach views without repeated lookups. Both inflate overloads end in bind,
 * which finds every child by ID below the root. bind either returns a fully populated binding or
 * throws, naming the first missing ID. The root FrameLayout is exposed twice, through getRoot()
 * and as flMfa. The back-arrow section comes back as a nested LayoutBackArrowBinding rather than a
 * plain view.
 */
package co.selnotix.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import co.selnotix.connect.R;
import co.selnotix.connect.utils.ui.vpdotsindicator.WormDotsIndicator;

import com.airbnb.lottie.LottieAnimationView;

public final class LayoutMFABinding implements ViewBinding {
  /**
   * Root of the tree; getRoot returns it, and flMfa holds the same object because bind passes the
   * cast root into both slots.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnMfaContinue;

  @NonNull
  public final TextView btnNextPage;

  @NonNull
  public final ConstraintLayout clMfa;

  @NonNull
  public final ConstraintLayout clMfaInstructions;

  @NonNull
  public final CardView cvDontLoginIntoBankText;

  @NonNull
  public final CardView cvInstructionsNext;

  @NonNull
  public final CardView cvMfaContinue;

  @NonNull
  public final WormDotsIndicator dotsIndicator;

  @NonNull
  public final FrameLayout flMfa;

  @NonNull
  public final ImageView ivBackArrow;

  @NonNull
  public final ImageView ivBankLogo;

  /**
   * Wraps the included back-arrow section, so its children are reached through this nested
   * binding's fields rather than through a raw View.
   */
  @NonNull
  public final LayoutBackArrowBinding layoutBackArrow;

  @NonNull
  public final LottieAnimationView mfaLoader;

  @NonNull
  public final RecyclerView rvMfa;

  @NonNull
  public final TextView tvDontLoginIntoBankText;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final ViewPager vpMfaInstructions;

  /**
   * Private, so instances come only from bind, which passes an argument here only after its lookup
   * returned non-null.
   */
  private LayoutMFABinding(@NonNull FrameLayout rootView, @NonNull TextView btnMfaContinue,
      @NonNull TextView btnNextPage, @NonNull ConstraintLayout clMfa,
      @NonNull ConstraintLayout clMfaInstructions, @NonNull CardView cvDontLoginIntoBankText,
      @NonNull CardView cvInstructionsNext, @NonNull CardView cvMfaContinue,
      @NonNull WormDotsIndicator dotsIndicator, @NonNull FrameLayout flMfa,
      @NonNull ImageView ivBackArrow, @NonNull ImageView ivBankLogo,
      @NonNull LayoutBackArrowBinding layoutBackArrow, @NonNull LottieAnimationView mfaLoader,
      @NonNull RecyclerView rvMfa, @NonNull TextView tvDontLoginIntoBankText,
      @NonNull TextView tvInstruction, @NonNull ViewPager vpMfaInstructions) {
    this.rootView = rootView;
    this.btnMfaContinue = btnMfaContinue;
    this.btnNextPage = btnNextPage;
    this.clMfa = clMfa;
    this.clMfaInstructions = clMfaInstructions;
    this.cvDontLoginIntoBankText = cvDontLoginIntoBankText;
    this.cvInstructionsNext = cvInstructionsNext;
    this.cvMfaContinue = cvMfaContinue;
    this.dotsIndicator = dotsIndicator;
    this.flMfa = flMfa;
    this.ivBackArrow = ivBackArrow;
    this.ivBankLogo = ivBankLogo;
    this.layoutBackArrow = layoutBackArrow;
    this.mfaLoader = mfaLoader;
    this.rvMfa = rvMfa;
    this.tvDontLoginIntoBankText = tvDontLoginIntoBankText;
    this.tvInstruction = tvInstruction;
    this.vpMfaInstructions = vpMfaInstructions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMFABinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMFABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because attaching inside inflate would return the
    // parent instead of this layout's root. A non-null parent still supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_m_f_a, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMFABinding bind(@NonNull View rootView) {
    // id is written before each lookup, so when a lookup fails and the labelled block is left, it
    // still holds the ID that was missing.
    int id;
    // A break skips the constructor and falls through to the throw below. Lookups run in a fixed
    // order, so only the first missing view is reported.
    missingId: {
      id = R.id.btn_mfa_continue;
      TextView btnMfaContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnMfaContinue == null) {
        break missingId;
      }

      id = R.id.btn_next_page;
      TextView btnNextPage = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPage == null) {
        break missingId;
      }

      id = R.id.cl_mfa;
      ConstraintLayout clMfa = ViewBindings.findChildViewById(rootView, id);
      if (clMfa == null) {
        break missingId;
      }

      id = R.id.cl_mfa_instructions;
      ConstraintLayout clMfaInstructions = ViewBindings.findChildViewById(rootView, id);
      if (clMfaInstructions == null) {
        break missingId;
      }

      id = R.id.cv_dont_login_into_bank_text;
      CardView cvDontLoginIntoBankText = ViewBindings.findChildViewById(rootView, id);
      if (cvDontLoginIntoBankText == null) {
        break missingId;
      }

      id = R.id.cv_instructions_next;
      CardView cvInstructionsNext = ViewBindings.findChildViewById(rootView, id);
      if (cvInstructionsNext == null) {
        break missingId;
      }

      id = R.id.cv_mfa_continue;
      CardView cvMfaContinue = ViewBindings.findChildViewById(rootView, id);
      if (cvMfaContinue == null) {
        break missingId;
      }

      id = R.id.dots_indicator;
      WormDotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // The root itself serves as flMfa. findChildViewById searches only below the root, so this
      // view is cast rather than looked up and needs no null check.
      FrameLayout flMfa = (FrameLayout) rootView;

      id = R.id.iv_back_arrow;
      ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackArrow == null) {
        break missingId;
      }

      id = R.id.iv_bank_logo;
      ImageView ivBankLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBankLogo == null) {
        break missingId;
      }

      id = R.id.layout_back_arrow;
      View layoutBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackArrow == null) {
        break missingId;
      }
      // Binds the included view's own children, and runs only after the include itself was found.
      LayoutBackArrowBinding binding_layoutBackArrow = LayoutBackArrowBinding.bind(layoutBackArrow);

      id = R.id.mfa_loader;
      LottieAnimationView mfaLoader = ViewBindings.findChildViewById(rootView, id);
      if (mfaLoader == null) {
        break missingId;
      }

      id = R.id.rv_mfa;
      RecyclerView rvMfa = ViewBindings.findChildViewById(rootView, id);
      if (rvMfa == null) {
        break missingId;
      }

      id = R.id.tv_dont_login_into_bank_text;
      TextView tvDontLoginIntoBankText = ViewBindings.findChildViewById(rootView, id);
      if (tvDontLoginIntoBankText == null) {
        break missingId;
      }

      id = R.id.tv_instruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.vp_mfa_instructions;
      ViewPager vpMfaInstructions = ViewBindings.findChildViewById(rootView, id);
      if (vpMfaInstructions == null) {
        break missingId;
      }

      return new LayoutMFABinding((FrameLayout) rootView, btnMfaContinue, btnNextPage, clMfa,
          clMfaInstructions, cvDontLoginIntoBankText, cvInstructionsNext, cvMfaContinue,
          dotsIndicator, flMfa, ivBackArrow, ivBankLogo, binding_layoutBackArrow, mfaLoader, rvMfa,
          tvDontLoginIntoBankText, tvInstruction, vpMfaInstructions);
    }
    // Example: if rv_mfa is absent, every earlier lookup passes, id equals R.id.rv_mfa here, and
    // the message ends with that ID's full package:id/rv_mfa resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a resource error, is the signal that the layout lacks a required
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
