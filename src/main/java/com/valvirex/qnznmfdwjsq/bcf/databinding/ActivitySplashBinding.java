/*
 * Binds the splash layout's eight required views in one pass, so screen code reaches its panels
 * through typed fields. inflate builds the tree detached, attaches it only on request and
 * delegates to bind. bind is also the entry point for a tree that already exists. Every public
 * field is non-null once construction succeeds, because bind throws before calling the private
 * constructor if any lookup fails.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Binding for activity_splash: the background, the first-run privacy panel (rlFirst) and the
 * normal splash panel (rlNormal) with its progress bar.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgSplash;

  @NonNull
  public final RelativeLayout rlConfirm;

  /**
   * rlFirst and rlNormal are both required, so both must exist in the layout at all times. This
   * class never changes their visibility; which one shows is left to the caller.
   */
  @NonNull
  public final RelativeLayout rlFirst;

  @NonNull
  public final RelativeLayout rlNormal;

  @NonNull
  public final ProgressBar splashProgress;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvPrivacy;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgSplash,
      @NonNull RelativeLayout rlConfirm, @NonNull RelativeLayout rlFirst,
      @NonNull RelativeLayout rlNormal, @NonNull ProgressBar splashProgress,
      @NonNull TextView tvCancel, @NonNull TextView tvLoading, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.bgSplash = bgSplash;
    this.rlConfirm = rlConfirm;
    this.rlFirst = rlFirst;
    this.rlNormal = rlNormal;
    this.splashProgress = splashProgress;
    this.tvCancel = tvCancel;
    this.tvLoading = tvLoading;
    this.tvPrivacy = tvPrivacy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater read the root's layout_width and
    // layout_height against the parent's type without adding it yet. The addView below then adds
    // it only on request.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so the failure path after the block always knows
    // which lookup came up empty. If bg_splash and tvPrivacy were both missing, only bg_splash
    // would be named, because it is checked first.
    missingId: {
      id = R.id.bg_splash;
      ImageView bgSplash = ViewBindings.findChildViewById(rootView, id);
      if (bgSplash == null) {
        break missingId;
      }

      id = R.id.rlConfirm;
      RelativeLayout rlConfirm = ViewBindings.findChildViewById(rootView, id);
      if (rlConfirm == null) {
        break missingId;
      }

      id = R.id.rlFirst;
      RelativeLayout rlFirst = ViewBindings.findChildViewById(rootView, id);
      if (rlFirst == null) {
        break missingId;
      }

      id = R.id.rlNormal;
      RelativeLayout rlNormal = ViewBindings.findChildViewById(rootView, id);
      if (rlNormal == null) {
        break missingId;
      }

      id = R.id.splashProgress;
      ProgressBar splashProgress = ViewBindings.findChildViewById(rootView, id);
      if (splashProgress == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeeded. The root itself is cast rather
      // than searched, so the layout's top element must be a ConstraintLayout.
      return new ActivitySplashBinding((ConstraintLayout) rootView, bgSplash, rlConfirm, rlFirst,
          rlNormal, splashProgress, tvCancel, tvLoading, tvPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, instead of building a binding with a null field, keeps the @NonNull promise on
    // every public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
