/*
 * Gives typed access to activity_ck. inflate builds the layout detached and attaches it by hand
 * when asked. bind then collects the eight required children and wraps them with the
 * ConstraintLayout root. The three inputs are EditText fields, and btnCalculate is held as a
 * TextView. The first child missing, in field order, raises NullPointerException naming that
 * view's resource.
 */
package com.valvirex.qnznmfdwjsq.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belnevel.common.view.CustomTopNavigationBar;
import com.valvirex.qnznmfdwjsq.bcf.R;

/**
 * Binding for activity_ck, the deposit interest screen. All of its views are required.
 */
public final class ActivityCkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final TextView btnCalculate;

  @NonNull
  public final EditText etMonths;

  @NonNull
  public final EditText etPrincipal;

  @NonNull
  public final EditText etRate;

  @NonNull
  public final CustomTopNavigationBar titles;

  @NonNull
  public final TextView tvInterest;

  @NonNull
  public final TextView tvTotal;

  private ActivityCkBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull TextView btnCalculate,
      @NonNull EditText etMonths, @NonNull EditText etPrincipal, @NonNull EditText etRate,
      @NonNull CustomTopNavigationBar titles, @NonNull TextView tvInterest,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.btnCalculate = btnCalculate;
    this.etMonths = etMonths;
    this.etPrincipal = etPrincipal;
    this.etRate = etRate;
    this.titles = titles;
    this.tvInterest = tvInterest;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCkBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so root is the layout's own root view; the
    // parent, if there is one, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_ck, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCkBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.btnCalculate;
      // The cast of findChildViewById's result happens at this assignment, so a view of another
      // type with this id fails with ClassCastException.
      TextView btnCalculate = ViewBindings.findChildViewById(rootView, id);
      if (btnCalculate == null) {
        break missingId;
      }

      id = R.id.etMonths;
      EditText etMonths = ViewBindings.findChildViewById(rootView, id);
      if (etMonths == null) {
        break missingId;
      }

      id = R.id.etPrincipal;
      EditText etPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (etPrincipal == null) {
        break missingId;
      }

      id = R.id.etRate;
      EditText etRate = ViewBindings.findChildViewById(rootView, id);
      if (etRate == null) {
        break missingId;
      }

      id = R.id.titles;
      // Lookups go in the alphabetical order of the fields, so when several views are missing,
      // only the first alphabetically is reported.
      CustomTopNavigationBar titles = ViewBindings.findChildViewById(rootView, id);
      if (titles == null) {
        break missingId;
      }

      id = R.id.tvInterest;
      TextView tvInterest = ViewBindings.findChildViewById(rootView, id);
      if (tvInterest == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Reached only when all eight children exist; the root cast can still throw
      // ClassCastException.
      return new ActivityCkBinding((ConstraintLayout) rootView, bannerContainer, btnCalculate,
          etMonths, etPrincipal, etRate, titles, tvInterest, tvTotal);
    }
    // Only a break reaches this point; for example, a layout without etRate ends here with id set
    // to R.id.etRate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
